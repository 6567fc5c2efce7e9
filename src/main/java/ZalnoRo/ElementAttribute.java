package ZalnoRo;

/**
 * An attribute of a script element, as written.
 */
class ElementAttribute {
   private final String name;
   private final String value;

   public ElementAttribute(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }
}
