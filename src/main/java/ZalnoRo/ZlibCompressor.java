package ZalnoRo;

import java.io.IOException;

public class ZlibCompressor {
   // zlib stream header: deflate, default compression
   private static byte[] zlibHeader = new byte[]{120, -100};
   private byte[] buffer = null;
   private DeflateEngine deflater = null;
   private boolean headerWritten = false;
   private Checksum checksum = new Checksum();

   public ZlibCompressor() {
      this.buffer = new byte[4096];
      this.deflater = new NativeDeflateEngine();
   }

   private int drainDeflater(OutputBuffer b) throws IOException {
      int count = this.deflater.deflate(this.buffer, 0, this.buffer.length);
      if (count > 0) {
         b.write(this.buffer, 0, count);
      }

      return count;
   }

   public byte[] compress(byte[] content) throws IOException {
      return this.compressRange(content, 0, content.length);
   }

   public byte[] compressRange(byte[] content, int offset, int length) throws IOException {
      // Chunk size limit; it only ever shrinks, so after a short tail chunk later chunks keep that
      // smaller size.
      int bytesToDeflate = 1000;
      OutputBuffer b = new OutputBuffer();
      if (!this.headerWritten) {
         this.writeHeader(b);
         this.headerWritten = true;
      }

      // The checksum covers the raw input and is written as the trailer by finish.
      this.checksum.update(content, offset, length);

      // Feed the input in chunks of at most 1000 bytes
      while(length > 0) {
         bytesToDeflate = length < bytesToDeflate ? length : bytesToDeflate;
         this.deflater.setInput(content, offset, bytesToDeflate);

         while(!this.deflater.needsInput()) {
            int deflated = this.drainDeflater(b);
            // No output while the deflater still holds input means it is stuck; throws rather than
            // looping forever.
            if (deflated <= 0 && !this.deflater.needsInput()) {
               throw new IOException("Failed to deflate input.");
            }
         }

         offset += bytesToDeflate;
         length -= bytesToDeflate;
      }

      return b.toByteArray();
   }

   public byte[] finish() throws IOException {
      OutputBuffer b = new OutputBuffer();
      // Covers the case where nothing was compressed, so even empty output starts with the header.
      if (!this.headerWritten) {
         this.writeHeader(b);
      }

      // Pending data is sync-flushed before the final block is produced.
      b.write(this.flush());
      this.deflater.finish();

      while(!this.deflater.finished()) {
         this.drainDeflater(b);
      }

      this.writeTrailer(b);
      return b.toByteArray();
   }

   public byte[] flush() throws IOException {
      OutputBuffer b = new OutputBuffer();
      this.deflater.syncFlush();

      while(!this.deflater.flushed()) {
         int deflated = this.drainDeflater(b);
         if (deflated <= 0 && !this.deflater.flushed()) {
            throw new CodedException(199, "Unable to deflate all input.");
         }
      }

      int bytesToWrite = this.deflater.getOutput(this.buffer, 0, this.buffer.length);
      b.write(this.buffer, 0, bytesToWrite);
      return b.toByteArray();
   }

   private void writeHeader(OutputBuffer b) {
      b.write(zlibHeader, 0, 2);
   }

   private void writeTrailer(OutputBuffer b) {
      byte[] checksumBytes = this.checksum.getBytes();
      b.write(checksumBytes, 0, checksumBytes.length);
   }
}
