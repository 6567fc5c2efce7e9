package ZalnoRo;

/**
 * Keeps a copy of the bytes given to it.
 */
class ByteRecorder extends OutputBuffer {
   void append(byte[] b) {
      write(b);
   }

   byte[] toBytes() {
      return toByteArray();
   }
}
