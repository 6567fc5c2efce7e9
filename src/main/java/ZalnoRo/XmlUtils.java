package ZalnoRo;

/**
 * Helpers for the text of XML documents.
 */
class XmlUtils {
   /**
    * The name without its prefix.
    */
   public static String localName(String name) {
      return name.substring(name.indexOf(':') + 1);
   }

   public static boolean isBlank(String s) {
      return s == null || s.trim().isEmpty();
   }

   /**
    * The whole number the text stands for; 0 when it is none.
    */
   public static int parseInt(String s) {
      return Strings.parseInt(s, 0);
   }
}
