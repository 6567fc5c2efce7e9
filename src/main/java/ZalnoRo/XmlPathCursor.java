package ZalnoRo;

import java.util.List;
import org.w3c.dom.Element;

/**
 * An XML document read by paths, under the names ListManager reads a field's customization
 * with: setTableName loads the XML, hasTable tells whether a path selects an element,
 * setDescription moves to the element a path selects, getForeignKeyCount counts its child
 * elements and decodeString("XContents") gives its text. Paths are RequestBuilder's.
 */
public class XmlPathCursor {
   private Element root;
   private Element current;

   public void setTableName(String xml) {
      try {
         this.root = Strings.isNullOrEmpty(xml) ? null : RequestBuilder.parseXml(xml);
      } catch (CollectorException e) {
         this.root = null;
      }
      this.current = this.root;
   }

   public boolean hasTable(String path) {
      return this.root != null && !RequestBuilder.select(this.root, path).isEmpty();
   }

   public void setDescription(String path) {
      List<Element> found = this.root == null ? List.of() : RequestBuilder.select(this.root, path);
      this.current = found.isEmpty() ? null : found.get(0);
   }

   public int getForeignKeyCount() {
      return this.current == null ? 0 : RequestBuilder.select(this.current, "/*/*").size();
   }

   /**
    * The text of the current element ("XContents"); "" when there is none.
    */
   public String decodeString(String what) {
      return this.current == null ? "" : this.current.getTextContent();
   }
}
