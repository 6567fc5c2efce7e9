package ZalnoRo;

import java.util.zip.Adler32;

/**
 * Adler-32 checksum of the data given so far, as the zlib trailer: four bytes, big-endian.
 */
class Checksum {
   private final Adler32 adler = new Adler32();

   public void update(byte[] b, int off, int len) {
      adler.update(b, off, len);
   }

   public byte[] getBytes() {
      long v = adler.getValue();
      return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
   }
}
