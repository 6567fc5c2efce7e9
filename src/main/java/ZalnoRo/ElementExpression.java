package ZalnoRo;

/**
 * A reference a script element's attribute holds: an item name, or an attribute name, or both
 * as item.attr, optionally in brackets.
 */
class ElementExpression {
   private final String item;
   private final String name;

   public ElementExpression(String text, ElementDefinition definition) throws ResourceException {
      String t = text == null ? "" : text.trim();
      if (t.startsWith("[") && t.endsWith("]")) {
         t = t.substring(1, t.length() - 1).trim();
      }
      if (t.isEmpty()) {
         throw new ResourceException(definition.tag, "An empty reference is not allowed.", definition);
      }
      int dot = t.indexOf('.');
      this.item = dot > 0 ? t.substring(0, dot) : null;
      this.name = dot > 0 ? t.substring(dot + 1) : t;
   }

   /**
    * The item it names, if any.
    */
   public String getItem() {
      return this.item;
   }

   public String getName() {
      return this.name;
   }
}
