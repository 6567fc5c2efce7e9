package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes or reads the fields of a packet: big-endian ints and length-prefixed byte arrays. A read
 * past the end throws java.nio.BufferUnderflowException.
 */
public class PacketBuffer {
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   private final ByteBuffer in;

   public PacketBuffer() {
      this.in = ByteBuffer.allocate(0);
   }

   public PacketBuffer(byte[] data) {
      this.in = ByteBuffer.wrap(data);
   }

   public void writeInt(int value) {
      this.out.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
   }

   public void writeBytes(byte[] data) {
      this.writeInt(data.length);
      this.out.writeBytes(data);
   }

   public byte[] toByteArray() {
      return this.out.toByteArray();
   }

   public int readInt() {
      return this.in.getInt();
   }

   public byte[] readBytes() {
      byte[] data = new byte[this.readInt()];
      this.in.get(data);
      return data;
   }

   public int remaining() {
      return this.in.remaining();
   }
}
