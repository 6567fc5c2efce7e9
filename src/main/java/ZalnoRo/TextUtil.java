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
    * The text's bytes in UTF-8; null gives none.
    */
   public static byte[] toBytes(String s) {
      return s == null ? new byte[0] : s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * A copy of length bytes from offset.
    */
   public static byte[] copyRange(byte[] b, int offset, int length) {
      return java.util.Arrays.copyOfRange(b, offset, offset + length);
   }

   /**
    * The text's bytes in the charset; null gives none.
    */
   public static byte[] decode(String s, java.nio.charset.Charset charset) {
      return s == null ? new byte[0] : s.getBytes(charset);
   }
}
