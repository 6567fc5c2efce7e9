package ZalnoRo;

/**
 * Reads the two-byte zlib header in front of compressed data.
 */
class CompressCodec extends PlainCodec {
   @Override
   protected int headerLength() {
      return 2;
   }

   @Override
   protected void check(byte[] head) {
      CompressDecryptStream.checkHeader(head);
   }
}
