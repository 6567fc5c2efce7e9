package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import org.w3c.dom.Element;

/**
 * Reads the elements of an XML text at a path (RequestBuilder's paths) as items: each an event of
 * its attributes and children, its own text as "_".
 */
public class XmlValueReader {
   private final ActionContext context;
   private final ArrayList<Event> items = new ArrayList<Event>();

   public XmlValueReader(ActionContext context) {
      this.context = context;
   }

   /**
    * Reads the items at the path; the namespaces (prefix to URI) are not needed to match names,
    * which are compared without their prefixes. With ignoreCase the path's names match in any
    * case (they always do).
    */
   public void parse(String xml, Hashtable namespaces, String path, boolean ignoreCase) throws CollectorException {
      Element root = RequestBuilder.parseXml(xml);
      for (Element e : RequestBuilder.select(root, path)) {
         this.items.add(RequestBuilder.toEvent(e));
      }
   }

   public ArrayList getItems() {
      return this.items;
   }
}
