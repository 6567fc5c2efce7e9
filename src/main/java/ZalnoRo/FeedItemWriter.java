package ZalnoRo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the item formats kept as one XML element (an Atom entry, an RSS item, a plain XML item).
 * write puts the item being written in the element; read gives each such element of the text as a
 * row, each child as prefix:name and each of its attributes as prefix:name@attribute, a name
 * that occurs several times holding several values.
 */
abstract class FeedItemWriter extends DataFormat {
   /**
    * Names that may hold several values in one item.
    */
   protected final List<String> multiValueNames = new ArrayList<String>();
   /**
    * The item being written.
    */
   protected Event item;

   protected abstract String getElementName();

   /**
    * The prefix of the item's value names ("atom" for atom:title); "" for none.
    */
   protected abstract String getNamespacePrefix();

   protected abstract void writeItem(OutputStreamWriter writer) throws ConfigException, IOException;

   @Override
   public void prepare() {
      this.item = null;
   }

   @Override
   public void write(OutputStreamWriter writer) throws CollectorException {
      checkContext();
      this.item = getContext().getInputItem();
      String ns = "atom".equals(getNamespacePrefix()) ? " xmlns=\"http://www.w3.org/2005/Atom\"" : "";
      try {
         writer.write("<" + getElementName() + ns + ">");
         writeItem(writer);
         writer.write("</" + getElementName() + ">");
      } catch (IOException e) {
         throw new CollectorException("rsb:write", "Unable to write to file.");
      }
   }

   @Override
   public void read(InputStreamReader reader) throws CollectorException {
      checkContext();
      ActionContext context = getContext();
      String prefix = getNamespacePrefix().isEmpty() ? "" : getNamespacePrefix() + ":";
      NodeList items;
      try {
         DocumentBuilderFactory factory = RequestBuilder.newFactory();
         items = factory.newDocumentBuilder().parse(new InputSource(reader)).getElementsByTagName(getElementName());
      } catch (Exception e) {
         throw new CollectorException("rsb:read", "Unable to read the item: " + e.getMessage());
      }
      for (int i = 0; i < items.getLength(); i++) {
         Event row = context.getEvent();
         for (Node n = items.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
               String name = prefix + ((Element)n).getTagName();
               row.addValue(name, n.getTextContent());
               NamedNodeMap attributes = n.getAttributes();
               for (int a = 0; a < attributes.getLength(); a++) {
                  row.addValue(name + "@" + attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
               }
            }
         }
         context.commit();
      }
   }

   /**
    * Appends &lt;name&gt;text&lt;/name&gt;, the text escaped.
    */
   protected void appendTextElement(StringBuffer b, String name, String text) {
      b.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
   }

   /**
    * The text with the XML special characters as entities; null as "".
    */
   protected static String escape(String text) {
      if (text == null) {
         return "";
      }
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
   }
}
