package ZalnoRo;

/**
 * The tag names one script element goes by (try, rsb:try, ...).
 */
class NameSet {
   private final String[] names;

   public NameSet(String... names) {
      this.names = names;
   }

   public boolean contains(String tag) {
      for (String n : this.names) {
         if (n.equalsIgnoreCase(tag)) {
            return true;
         }
      }
      return false;
   }

   /**
    * The name the element is written with, when it is one of these; else the first.
    */
   public String resolve(ElementDefinition definition) {
      return this.contains(definition.tag) ? definition.tag : this.names[0];
   }

   /**
    * The name of another element under the same prefix: ("rsb:try", "finally") is "rsb:finally".
    */
   public static String a(String name, String local) {
      return name.substring(0, name.indexOf(':') + 1) + local;
   }
}
