package ZalnoRo;

import java.util.zip.Deflater;

/**
 * DeflateEngine on the JDK's Deflater, writing raw deflate data (no zlib header or trailer).
 */
class NativeDeflateEngine implements DeflateEngine {
   private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
   private boolean flushing = false;
   private boolean flushed = false;

   public void setInput(byte[] b, int off, int len) {
      deflater.setInput(b, off, len);
   }

   public boolean needsInput() {
      return deflater.needsInput();
   }

   public int deflate(byte[] b, int off, int len) {
      if (!flushing) return deflater.deflate(b, off, len, Deflater.NO_FLUSH);
      int count = deflater.deflate(b, off, len, Deflater.SYNC_FLUSH);
      // Less than the room given means the flush wrote all it had.
      if (count < len) {
         flushing = false;
         flushed = true;
      }
      return count;
   }

   public void finish() {
      deflater.finish();
   }

   public boolean finished() {
      return deflater.finished();
   }

   public void syncFlush() {
      flushing = true;
      flushed = false;
   }

   public boolean flushed() {
      return flushed;
   }

   public int getOutput(byte[] b, int off, int len) {
      return deflater.deflate(b, off, len, Deflater.NO_FLUSH);
   }
}
