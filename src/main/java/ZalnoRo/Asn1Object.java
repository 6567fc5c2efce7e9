package ZalnoRo;

import java.util.Arrays;

/**
 * A DER element: tag, length and contents. Decoding may get the bytes in pieces: decode returns
 * the position reached and sets complete once the whole element was read.
 */
abstract class Asn1Object {
   int tag;
   int length;
   byte[] contents = new byte[0];
   boolean complete = false;

   public abstract void encode(Asn1Writer writer) throws CodedException;

   /** Reads the element's value from its contents. */
   protected void decode() {
   }

   /** Decodes tag, length and contents from offset; while incomplete returns offset. */
   protected int decode(byte[] buffer, int offset) {
      if (complete) return offset;
      if (offset + 2 > buffer.length) return offset;
      if ((buffer[offset] & 255) != tag) throw new CodedException(446, "Error decoding.");
      int pos = offset + 1;
      int len = buffer[pos++] & 255;
      if (len > 127) {
         int count = len & 127;
         if (count > 3) throw new CodedException(446, "Error decoding.");
         if (pos + count > buffer.length) return offset;
         len = 0;
         for (int i = 0; i < count; i++) len = len << 8 | buffer[pos++] & 255;
      }
      if (pos + len > buffer.length) return offset;
      this.length = len;
      return decodeContent(buffer, pos);
   }

   /** Takes length content bytes at offset, reads the value and completes the element. */
   protected int decodeContent(byte[] buffer, int offset) {
      contents = Arrays.copyOfRange(buffer, offset, offset + length);
      decode();
      complete = true;
      return offset + length;
   }
}
