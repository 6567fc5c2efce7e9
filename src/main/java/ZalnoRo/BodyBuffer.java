package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a body as they arrive, starting from a given text (UTF-8).
 */
public class BodyBuffer {
   private final ByteArrayOutputStream content = new ByteArrayOutputStream();

   public BodyBuffer(String text) {
      if (text != null) {
         this.content.writeBytes(text.getBytes(StandardCharsets.UTF_8));
      }
   }

   /**
    * Appends length bytes of b from start.
    */
   public void write(byte[] b, int start, int length) throws CollectorException {
      if (b == null || start < 0 || length < 0 || start + length > b.length) {
         throw new CollectorException("BodyBuffer", "The bytes " + start + " to " + (start + length) + " are outside the data given.");
      }
      this.content.write(b, start, length);
   }

   public byte[] getContent() {
      return this.content.toByteArray();
   }

   public void reset() {
      this.content.reset();
   }
}
