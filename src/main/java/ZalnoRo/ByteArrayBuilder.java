package ZalnoRo;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes into one array.
 */
public class ByteArrayBuilder extends ByteArrayOutputStream {
   public void append(byte[] data, int offset, int length) {
      this.write(data, offset, length);
   }
}
