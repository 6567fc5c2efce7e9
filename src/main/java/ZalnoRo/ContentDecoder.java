package ZalnoRo;

/**
 * Decodes the bytes of a response body in a charset and gives the text to the listener (onText)
 * chunk by chunk.
 */
public class ContentDecoder {
   private final TextDecoder decoder;
   private final BodyListener listener;

   public ContentDecoder(String charset, BodyListener listener) {
      this.decoder = new TextDecoder(Strings.defaultIfEmpty(charset, "UTF-8"));
      this.listener = listener;
   }

   public void decode(byte[] data, int offset, int length) throws Exception {
      String text = this.decoder.decode(data, offset, length);
      if (!text.isEmpty()) {
         char[] chars = text.toCharArray();
         this.listener.onText(chars, 0, chars.length);
      }
   }

   /**
    * Ends the text; the bytes of a cut last character are dropped.
    */
   public void close(boolean aborted) throws Exception {
   }
}
