package ZalnoRo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the XML answer of a request as its text arrives and, at its end, hands each element that
 * one of its paths selects to the handler as a record: the record is the event and the result
 * item of the context, with the element's attributes and the text of its child elements by name
 * (the element's own text as "_"). A path is a list of element names from the root, compared
 * without namespace prefixes and ignoring case; "*" stands for any element, "name[k]" and "[k]"
 * for the k-th (from 1).
 */
public class RequestBuilder implements RequestHandler {
   private final ActionContext context;
   private final StringBuilder text = new StringBuilder();
   private EntryHandler handler;
   private List<String> xpaths = new ArrayList<String>();
   private Hashtable customHeaders = new Hashtable();
   private int mode;
   private boolean reuse;

   public RequestBuilder(ActionContext context) {
      this.context = context != null ? context : new ActionContext(null, null, null);
   }

   public void setHandler(EntryHandler handler) {
      this.handler = handler;
   }

   /**
    * 1: the records go to the handler one by one.
    */
   public void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Whether the request is sent again as it is (its parameters kept) after this answer.
    */
   public void setReuse(boolean reuse) {
      this.reuse = reuse;
   }

   public boolean isReuse() {
      return this.reuse;
   }

   /**
    * The headers the request was sent with.
    */
   public void setCustomHeaders(Hashtable headers) {
      this.customHeaders = headers;
   }

   public Hashtable getCustomHeaders() {
      return this.customHeaders;
   }

   public void setXpaths(List<String> xpaths) {
      this.xpaths = xpaths;
   }

   @Override
   public void write(char[] buffer, int start, int length) {
      this.text.append(buffer, start, length);
   }

   /**
    * The answer is complete: its records go to the handler.
    */
   @Override
   public void finish() throws Exception {
      if (this.text.toString().trim().isEmpty() || this.handler == null || this.mode != 1) {
         return;
      }
      Element root = parseXml(this.text.toString());
      for (String path : this.xpaths) {
         for (Element e : select(root, path)) {
            Event record = toEvent(e);
            this.context.setResultItem(record);
            this.context.setEvent(record);
            this.handler.addEntry(this.context);
         }
      }
   }

   /**
    * A factory whose parsers resolve no external entity, load no external DTD and include no
    * other document.
    */
   static DocumentBuilderFactory newFactory() throws javax.xml.parsers.ParserConfigurationException {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      return factory;
   }

   /**
    * The root element of an XML text; namespaces are kept as prefixes of the names.
    */
   public static Element parseXml(String xml) throws CollectorException {
      try {
         DocumentBuilderFactory factory = newFactory();
         factory.setNamespaceAware(false);
         return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
      } catch (Exception e) {
         throw new CollectorException("XML", "The answer is not XML: " + e.getMessage(), e);
      }
   }

   /**
    * The name without its namespace prefix.
    */
   public static String localName(String name) {
      return name.substring(name.indexOf(':') + 1);
   }

   /**
    * The elements the path selects under (and including) the root.
    */
   public static List<Element> select(Element root, String path) {
      List<Element> current = new ArrayList<Element>();
      String[] steps = path.split("/");
      boolean first = true;
      for (String step : steps) {
         if (step.trim().isEmpty()) {
            continue;
         }
         String name = step.trim();
         int index = 0;
         int open = name.indexOf('[');
         if (open >= 0 && name.endsWith("]")) {
            index = Strings.parseInt(name.substring(open + 1, name.length() - 1), 0);
            name = name.substring(0, open);
         }
         name = name.isEmpty() ? "*" : localName(name);
         List<Element> next = new ArrayList<Element>();
         if (first) {
            if (matches(root, name) && index <= 1) {
               next.add(root);
            }
         } else {
            for (Element parent : current) {
               int n = 0;
               for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
                  if (c instanceof Element && matches((Element)c, name) && (index == 0 || ++n == index)) {
                     next.add((Element)c);
                  }
               }
            }
         }
         first = false;
         current = next;
      }
      if (first) {
         current.add(root);
      }
      return current;
   }

   private static boolean matches(Element e, String name) {
      return name.equals("*") || localName(e.getTagName()).equalsIgnoreCase(name);
   }

   /**
    * The element's attributes (without xmlns ones) and the text of its child elements by their
    * names without prefix, those of deeper elements as "child.grandchild" and a child's attributes
    * as "child.attribute"; a name that repeats holds several values. Its own text is "_".
    */
   public static Event toEvent(Element e) {
      Event record = new Event();
      NamedNodeMap attributes = e.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
         Node a = attributes.item(i);
         if (!a.getNodeName().startsWith("xmlns")) {
            record.setValue(localName(a.getNodeName()), a.getNodeValue());
         }
      }
      if (!addChildren(record, e, "")) {
         record.setValue("_", e.getTextContent());
      }
      return record;
   }

   private static boolean addChildren(Event record, Element e, String prefix) {
      boolean children = false;
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
         if (c instanceof Element) {
            children = true;
            String name = prefix + localName(c.getNodeName());
            record.addValue(name, c.getTextContent());
            for (int i = 0; i < c.getAttributes().getLength(); i++) {
               Node a = c.getAttributes().item(i);
               if (!a.getNodeName().startsWith("xmlns")) {
                  record.addValue(name + "." + localName(a.getNodeName()), a.getNodeValue());
               }
            }
            addChildren(record, (Element)c, name + ".");
         }
      }
      return children;
   }

   /**
    * The text of the first element the path selects; null when it selects none.
    */
   public static String valueAt(Element root, String path) {
      List<Element> found = select(root, path);
      return found.isEmpty() ? null : found.get(0).getTextContent();
   }
}
