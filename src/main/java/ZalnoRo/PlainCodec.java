package ZalnoRo;

import java.io.ByteArrayOutputStream;

/**
 * Reads the header in front of pushed data, which may arrive in pieces; this plain form has none.
 */
class PlainCodec {
   protected final ByteArrayOutputStream header = new ByteArrayOutputStream();

   protected int headerLength() {
      return 0;
   }

   /** Checks the complete header. */
   protected void check(byte[] head) {
   }

   boolean isFinished() {
      return header.size() >= headerLength();
   }

   /** Takes header bytes from b[off, off+len) and returns where the data after them starts. */
   int process(byte[] b, int off, int len) {
      int take = Math.min(headerLength() - header.size(), len);
      if (take <= 0) return off;
      header.write(b, off, take);
      if (isFinished()) check(header.toByteArray());
      return off + take;
   }
}
