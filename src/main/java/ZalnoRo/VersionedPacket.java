package ZalnoRo;

/**
 * Adds a version ID to the normal packet functionality.
 */
public class VersionedPacket extends Packet {

	// Attributes.

	// The version identifier of the current message.
	private int versionNum = 0;

	// Properties.

	/**
	 * Sets this packet's version ID.
	 * 
	 * @param value The new version value
	 */
	public void setVersion(int value) {
		versionNum = value;
	}

	/**
	 * Retrieves the version ID from the packet.
	 * 
	 * @return The current version identifier
	 */
	public int getVersion() {
		return versionNum;
	}

	// Public Methods.

	/**
	 * Creates this object structure as a byte array.
	 */
	@Override
	public byte[] serialize() {

		// Create the version field stream.
		PacketBuffer field = new PacketBuffer();
		// The version travels as the packet field data under field type 3; deserialize reads it back
		// from the same field.
		field.writeInt(versionNum);

		// Set that as the current field and create the byte array.
		setFieldType(3);
		setFieldData(field.toByteArray());
		return super.serialize();
	}

	/**
	 * Creates this object structure from a byte array.
	 * 
	 * @param data The binary data to populate with
	 */
	@Override
	public void deserialize(byte[] data) {
		// The base class must parse first so the field data holds the version bytes.
		super.deserialize(data);

		// Read in the version identifier.
		PacketBuffer reader = new PacketBuffer(getFieldData());
		versionNum = reader.readInt();
	}

}
