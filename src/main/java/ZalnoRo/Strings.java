package ZalnoRo;

/**
 * Text helpers shared by the package.
 */
public class Strings {
   public static boolean isNullOrEmpty(String s) {
      return s == null || s.isEmpty();
   }

   public static String getOsName() {
      return System.getProperty("os.name", "");
   }

   /**
    * Whether the two texts are equal, ignoring case.
    */
   public static boolean matches(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   public static String defaultIfEmpty(String s, String defaultValue) {
      return isNullOrEmpty(s) ? defaultValue : s;
   }

   public static boolean isEmpty(String s) {
      return isNullOrEmpty(s);
   }

   public static boolean equalsIgnoreCase(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /**
    * The text trimmed; null stays null.
    */
   public static String normalize(String s) {
      return s == null ? null : s.trim();
   }

   /**
    * The message of an error, else its class name.
    */
   public static String errorMessage(Exception e) {
      return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
   }

   /**
    * An error's message with the messages of its causes.
    */
   public static String exceptionText(Exception e) {
      StringBuilder text = new StringBuilder(errorMessage(e));
      for (Throwable c = e.getCause(); c != null && c != c.getCause(); c = c.getCause()) {
         text.append(": ").append(c.getMessage());
      }
      return text.toString();
   }
}
