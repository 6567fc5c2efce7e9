package ZalnoRo;

/**
 * A typed packet: a field type and the field's data, written as the type then the length-prefixed
 * data (big-endian ints).
 */
public class Packet {
   private int fieldType = 0;
   private byte[] fieldData = new byte[0];

   public void setFieldType(int type) {
      this.fieldType = type;
   }

   public int getFieldType() {
      return this.fieldType;
   }

   public void setFieldData(byte[] data) {
      this.fieldData = data == null ? new byte[0] : data;
   }

   public byte[] getFieldData() {
      return this.fieldData;
   }

   public byte[] serialize() {
      PacketBuffer buf = new PacketBuffer();
      buf.writeInt(this.fieldType);
      buf.writeBytes(this.fieldData);
      return buf.toByteArray();
   }

   public void deserialize(byte[] data) {
      PacketBuffer buf = new PacketBuffer(data);
      this.fieldType = buf.readInt();
      this.fieldData = buf.readBytes();
   }
}
