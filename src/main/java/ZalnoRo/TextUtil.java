package ZalnoRo;

/**
 * Text helpers of the engine.
 */
public class TextUtil {
   public static boolean isEmpty(String s) {
      return s == null || s.isEmpty();
   }

   public static boolean equal(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   /**
    * The text from start up to end, both clamped to the text.
    */
   public static String substring(String s, int start, int end) {
      int from = Math.max(0, Math.min(start, s.length()));
      return s.substring(from, Math.max(from, Math.min(end, s.length())));
   }

   public static String substringFrom(String s, int start) {
      return substring(s, start, s.length());
   }

   /**
    * Whether the driver-wide switch of this name is on; a switch nobody set is on.
    */
   public static boolean isEnabled(String name) {
      return !"false".equalsIgnoreCase(GlobalSettings.defaults.getString(name, "true"));
   }

   /**
    * A copy of the bytes; null stays null.
    */
   public static byte[] copy(byte[] data) {
      return data == null ? null : data.clone();
   }
}
