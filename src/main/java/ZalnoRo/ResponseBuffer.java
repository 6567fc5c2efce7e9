package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a response as they arrive, read back as UTF-8 text.
 */
public class ResponseBuffer extends ByteArrayOutputStream {
   public String getText() {
      return this.toString(StandardCharsets.UTF_8);
   }

   @Override
   public String toString() {
      return this.getText();
   }
}
