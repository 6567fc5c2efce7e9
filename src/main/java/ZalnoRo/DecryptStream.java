package ZalnoRo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Input stream that decodes what it reads: this plain form passes the bytes on and, when padded,
 * takes the PKCS#7 padding off their end. Incremental gives the bytes as they come (no padding is
 * taken off, as the end is not known); partial input means the source may have more later, so an
 * empty source gives a read of 0 rather than the end. Subclasses decode through decode and end.
 */
public class DecryptStream extends FilterInputStream {
   protected boolean padded = false;
   protected boolean incremental = false;
   protected boolean partialInput = false;
   /** A fault found before reading (such as a bad header), thrown by the first read. */
   protected IOException failure = null;
   private byte[] ready = new byte[0];
   private int readyPos = 0;
   private boolean ended = false;
   private byte[] tail = new byte[0];

   public DecryptStream(InputStream in) {
      super(in);
   }

   public void setPadded(boolean value) {
      padded = value;
   }

   public void setIncremental(boolean value) {
      incremental = value;
   }

   public void setPartialInput(boolean value) {
      partialInput = value;
   }

   protected byte[] decode(byte[] b, int off, int len) throws IOException {
      if (!padded || incremental) return Arrays.copyOfRange(b, off, off + len);
      // The padding is at most 255 bytes, so that much waits for the end.
      byte[] all = new byte[tail.length + len];
      System.arraycopy(tail, 0, all, 0, tail.length);
      System.arraycopy(b, off, all, tail.length, len);
      int keep = Math.min(all.length, 255);
      tail = Arrays.copyOfRange(all, all.length - keep, all.length);
      return Arrays.copyOf(all, all.length - keep);
   }

   /** The last bytes, once the source has ended. */
   protected byte[] end() throws IOException {
      if (!padded || incremental) return new byte[0];
      int n = tail.length == 0 ? 0 : tail[tail.length - 1] & 0xFF;
      if (n < 1 || n > tail.length) throw new IOException("The padding is invalid.");
      return Arrays.copyOf(tail, tail.length - n);
   }

   /** Decodes the next bytes of the source; false when the source has nothing now. */
   private boolean fill() throws IOException {
      int avail = in.available();
      if (partialInput && avail <= 0) return false;
      byte[] chunk = new byte[Math.max(avail, 8192)];
      int n = in.read(chunk, 0, partialInput ? avail : chunk.length);
      if (n < 0) {
         if (partialInput) return false;
         ready = end();
         ended = true;
      } else {
         ready = decode(chunk, 0, n);
      }
      readyPos = 0;
      return true;
   }

   @Override
   public int read() throws IOException {
      byte[] one = new byte[1];
      return read(one, 0, 1) > 0 ? one[0] & 0xFF : -1;
   }

   @Override
   public int read(byte[] b, int off, int len) throws IOException {
      if (failure != null) throw failure;
      while (readyPos >= ready.length) {
         if (ended) return -1;
         if (!fill()) return 0;
      }
      int n = Math.min(len, ready.length - readyPos);
      System.arraycopy(ready, readyPos, b, off, n);
      readyPos += n;
      return n;
   }

   @Override
   public int available() throws IOException {
      return ready.length - readyPos + (ended ? 0 : Math.max(0, in.available()));
   }
}
