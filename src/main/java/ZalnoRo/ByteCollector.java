package ZalnoRo;

import java.io.InputStream;
import java.util.Arrays;

/**
 * An input stream over bytes appended while it is read: read gives what has arrived (-1 when
 * nothing is waiting) and finish drops the bytes already read.
 */
class ByteCollector extends InputStream {
   private byte[] buf = new byte[0];
   private int start = 0;
   private int end = 0;

   void append(byte[] b) {
      append(b, 0, b.length);
   }

   /** Appends the bytes from index from up to (not including) index to. */
   void append(byte[] b, int from, int to) {
      int len = to - from;
      if (end + len > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, end + len));
      System.arraycopy(b, from, buf, end, len);
      end += len;
   }

   void finish() {
      buf = Arrays.copyOfRange(buf, start, end);
      end -= start;
      start = 0;
   }

   @Override
   public int read() {
      return start < end ? buf[start++] & 0xFF : -1;
   }

   @Override
   public int read(byte[] b, int off, int len) {
      if (start >= end) return len == 0 ? 0 : -1;
      int n = Math.min(len, end - start);
      System.arraycopy(buf, start, b, off, n);
      start += n;
      return n;
   }

   @Override
   public int available() {
      return end - start;
   }
}
