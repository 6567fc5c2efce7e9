package ZalnoRo;

import java.math.BigInteger;

/**
 * Collects DER output.
 */
class Asn1Writer extends OutputBuffer {
   /** Writes an integer in the fewest two's complement bytes under the tag. */
   void writeInteger(int value, int tag) {
      byte[] b = BigInteger.valueOf(value).toByteArray();
      writeByte(tag);
      writeLength(b.length);
      write(b);
   }

   /** Puts the tag and the length of everything written so far in front of it. */
   void writeTag(int tag) {
      byte[] body = toByteArray();
      reset();
      writeByte(tag);
      writeLength(body.length);
      write(body);
   }

   private void writeLength(int n) {
      if (n > 127) {
         int count = n > 0xFFFF ? 3 : n > 0xFF ? 2 : 1;
         writeByte(0x80 | count);
         for (int i = count - 1; i >= 0; i--) writeByte(n >> (8 * i));
      } else {
         writeByte(n);
      }
   }
}
