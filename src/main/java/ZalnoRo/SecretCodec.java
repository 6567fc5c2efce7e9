package ZalnoRo;

/**
 * Marks the values of a connection that are secrets, so that they are kept and handed back
 * marked: a marked value begins with "secret:". A marked value is not turned back into its
 * plain text here.
 */
public class SecretCodec {
   private static final String MARK = "secret:";

   public static boolean isMarked(String value) {
      return value != null && value.startsWith(MARK);
   }

   /**
    * The marked form of a value; false (and nothing in out) when it is marked already.
    */
   public static boolean convert(String text, Holder out) {
      if (isMarked(text)) {
         return false;
      }
      out.value = MARK + text;
      return true;
   }

   /**
    * Would give the plain text of a marked value under key: the driver does not decode secrets,
    * so the value stays as it is (false).
    */
   public static boolean convertWithKey(String text, String key, Holder out) {
      return false;
   }
}
