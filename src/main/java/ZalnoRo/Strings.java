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

   public static boolean isBlank(String s) {
      return s == null || s.trim().isEmpty();
   }

   /**
    * The local path that a file URI (file://...) or a path names.
    */
   public static String toFilePath(String uri) {
      String s = uri.trim();
      return s.regionMatches(true, 0, "file://", 0, 7) ? s.substring(7) : s;
   }

   /**
    * The text trimmed, and a file URI as its path; null stays null.
    */
   public static String normalize(String s) {
      return s == null ? null : toFilePath(s);
   }
}
