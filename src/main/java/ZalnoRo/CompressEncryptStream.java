package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Compresses into a zlib stream (header, deflate data, Adler-32 trailer) on the JDK's Deflater.
 */
public class CompressEncryptStream extends EncryptStream {
   private final Deflater deflater = new Deflater();
   private final byte[] buf = new byte[8192];

   public CompressEncryptStream(OutputStream out) {
      super(out);
   }

   private byte[] drain() {
      ByteArrayOutputStream r = new ByteArrayOutputStream();
      int n;
      while ((n = deflater.deflate(buf)) > 0) r.write(buf, 0, n);
      return r.toByteArray();
   }

   @Override
   protected byte[] encode(byte[] b, int off, int len) {
      deflater.setInput(b, off, len);
      return drain();
   }

   @Override
   protected byte[] end() {
      deflater.finish();
      byte[] r = drain();
      deflater.end();
      return r;
   }
}
