/*
 * Packet subtype carrying a sequence number, a status and an optional byte payload inside the base
 * packet's field data. serialize packs them with PacketBuffer, tags the packet with field type 7
 * and defers to Packet.serialize. deserialize lets the base class parse first, then unpacks the
 * field data in the same order.
 */
package ZalnoRo;

public class BinaryPacket extends Packet {
   private int sequence = 0;
   private int status = 0;
   private byte[] payload = null;

   public int getSequence() {
      return this.sequence;
   }

   public int getStatus() {
      return this.status;
   }

   public byte[] getPayload() {
      return this.payload;
   }

   @Override
   public byte[] serialize() {
      PacketBuffer buf = new PacketBuffer();
      buf.writeInt(this.sequence);
      buf.writeInt(this.status);
      if (this.payload != null) {
         buf.writeBytes(this.payload);
      }

      this.setFieldType(7);
      this.setFieldData(buf.toByteArray());
      return super.serialize();
   }

   @Override
   public void deserialize(byte[] data) {
      super.deserialize(data);
      PacketBuffer buf = new PacketBuffer(this.getFieldData());
      this.sequence = buf.readInt();
      this.status = buf.readInt();
      // The payload is read only when bytes remain after the two ints; otherwise the field keeps
      // its previous value, which is null on a new packet.
      if (buf.remaining() > 0) {
         this.payload = buf.readBytes();
      }

   }
}
