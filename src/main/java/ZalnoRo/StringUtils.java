package ZalnoRo;

/**
 * Text helpers shared by the package.
 */
public class StringUtils {
   public static boolean isNullOrEmpty(String s) {
      return s == null || s.isEmpty();
   }

   public static boolean equalsIgnoreCase(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /**
    * A name trimmed of surrounding blanks; null stays null.
    */
   public static String normalize(String name) {
      return name == null ? null : name.trim();
   }

   public static String getSystemProperty(String name, String defaultValue) {
      try {
         return System.getProperty(name, defaultValue);
      } catch (SecurityException e) {
         return defaultValue;
      }
   }

   public static boolean equals(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   /**
    * A LIKE pattern with the characters that regular expressions treat specially escaped, but %
    * and _ kept as they are.
    */
   public static String escapeLike(String pattern) {
      StringBuilder escaped = new StringBuilder();
      for (char c : pattern.toCharArray()) {
         if ("\\.[]{}()<>*+-=!?^$|".indexOf(c) >= 0) {
            escaped.append('\\');
         }
         escaped.append(c);
      }
      return escaped.toString();
   }

   /**
    * The stack trace of the error as text.
    */
   public static String stackTraceOf(Exception e) {
      java.io.StringWriter text = new java.io.StringWriter();
      e.printStackTrace(new java.io.PrintWriter(text));
      return text.toString();
   }
}
