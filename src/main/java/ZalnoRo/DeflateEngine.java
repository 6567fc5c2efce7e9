package ZalnoRo;

/**
 * Raw deflate compressor as ZlibCompressor drives it: input is set, output drained into a buffer,
 * with a sync flush and a final finish.
 */
interface DeflateEngine {
   void setInput(byte[] b, int off, int len);

   boolean needsInput();

   /** Writes compressed bytes into b and returns how many. */
   int deflate(byte[] b, int off, int len);

   void finish();

   boolean finished();

   /** Starts a sync flush: the next deflate calls push out all pending output. */
   void syncFlush();

   /** Whether the sync flush started last has written all pending output. */
   boolean flushed();

   /** Drains any output still held and returns how many bytes were written into b. */
   int getOutput(byte[] b, int off, int len);
}
