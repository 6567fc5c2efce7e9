package ZalnoRo;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte buffer that encoders write their output to; its writes throw no checked exceptions.
 */
public class OutputBuffer extends ByteArrayOutputStream {
   public void writeByte(int b) {
      write(b);
   }

   @Override
   public void write(byte[] b) {
      write(b, 0, b.length);
   }
}
