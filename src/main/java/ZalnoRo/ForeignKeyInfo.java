package ZalnoRo;

import org.w3c.dom.Element;

/**
 * A child element of a CsvSchema's current element: its name and its table, column and
 * refColumn attributes.
 */
public class ForeignKeyInfo {
   private final Element element;

   public ForeignKeyInfo(Element element) {
      this.element = element;
   }

   public String getName() {
      return this.element.getTagName();
   }

   public String getTable() {
      return this.element.getAttribute("table");
   }

   public String getColumn() {
      return this.element.getAttribute("column");
   }

   public String getRefColumn() {
      return this.element.getAttribute("refColumn");
   }
}
