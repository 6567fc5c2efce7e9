package ZalnoRo;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Output stream that encodes what is written to it: this plain form passes the bytes on and, when
 * padded, ends them with PKCS#7 padding to whole blocks of the block size. Subclasses encode
 * through header, encode and end.
 */
public class EncryptStream extends FilterOutputStream {
   protected boolean padded = false;
   protected int blockSize = 4;
   private long count = 0;
   private boolean started = false;
   private boolean closed = false;

   public EncryptStream(OutputStream out) {
      super(out);
   }

   public void setPadded(boolean value) {
      padded = value;
   }

   public void setBlockSize(int value) {
      blockSize = value;
   }

   /** The bytes that go before the data. */
   protected byte[] header() throws IOException {
      return new byte[0];
   }

   protected byte[] encode(byte[] b, int off, int len) throws IOException {
      return Arrays.copyOfRange(b, off, off + len);
   }

   /** The bytes that end the data: the padding, when padded. */
   protected byte[] end() throws IOException {
      if (!padded) return new byte[0];
      int n = blockSize - (int) (count % blockSize);
      byte[] pad = new byte[n];
      Arrays.fill(pad, (byte) n);
      return pad;
   }

   private void start() throws IOException {
      if (!started) {
         started = true;
         out.write(header());
      }
   }

   @Override
   public void write(int b) throws IOException {
      write(new byte[]{(byte) b}, 0, 1);
   }

   @Override
   public void write(byte[] b, int off, int len) throws IOException {
      start();
      out.write(encode(b, off, len));
      count += len;
   }

   @Override
   public void close() throws IOException {
      if (closed) return;
      closed = true;
      start();
      out.write(end());
      out.flush();
      out.close();
   }
}
