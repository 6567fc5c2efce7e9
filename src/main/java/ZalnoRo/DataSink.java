/*
 * Receives output either as text or as binary data with file metadata.
 */
package ZalnoRo;

public interface DataSink
{
	public void writeText(String text);

	public void writeBinary(byte[] data, String fileName, String contentType, String encoding, boolean[] flags);
}
