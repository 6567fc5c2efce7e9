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

   /**
    * The bytes at pos..pos+len of a fixed-width record as single-byte (ISO-8859-1) text.
    */
   public static String readString(byte[] record, int pos, int len) {
      return new String(record, pos, len, java.nio.charset.StandardCharsets.ISO_8859_1);
   }

   /**
    * The bytes at pos..pos+len as UTF-8 text.
    */
   public static String readEncodedString(byte[] record, int pos, int len) {
      return new String(record, pos, len, java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * The UTF-8 bytes of the text; null gives no bytes.
    */
   public static byte[] encodeString(String text) {
      return text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * The bytes as lower-case hex digits, two per byte.
    */
   public static String bytesToString(byte[] data) {
      StringBuilder hex = new StringBuilder();
      for (byte b : data) {
         hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
   }

   public static String newGuid() {
      return java.util.UUID.randomUUID().toString();
   }

   public static byte[] toBytes(String text) {
      return encodeString(text);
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
