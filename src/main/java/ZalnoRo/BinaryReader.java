package ZalnoRo;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * <p>Reads a series of primitives from a binary stream, while supporting
 * the reading of strings in a specific encoding.</p>
 */
public interface BinaryReader {
    /**
     * Reads a boolean from the current stream.
     */
    boolean readBoolean() throws IOException;


    /**
     * <p>Reads a signed byte from this stream.</p>
     */
    int readByte() throws IOException;

    /**
     * Reads an unsigned byte from this stream.
     */
    int readUnsignedByte() throws IOException;

    /**
     * Reads a two-byte signed integer from the current stream.
     */
    int readShort() throws IOException;

    /**
     * Reads a four-byte signed integer from the current stream.
     */
    int readInt() throws IOException;

    /**
     * Reads an eight-byte integer from the current stream.
     */
    long readLong() throws IOException;

    /**
     * Reads a 4-byte floating point number from the current stream.
     */
    float readFloat() throws IOException;

    /**
     * <p>Reads an 8-byte floating point number from the current stream.</p>
     */
    double readDouble() throws IOException;

    /**
     * Reads a two-byte signed integer in reversed byte order.
     */
    int readShortReversed() throws IOException;

    /**
     * Reads a two-byte unsigned integer in reversed byte order.
     */
    int readUnsignedShortReversed() throws IOException;

    /**
     * Reads a four-byte integer in reversed byte order.
     */
    int readIntReversed() throws IOException;

    /**
     * Reads an eight-byte integer in reversed byte order.
     */
    long readLongReversed() throws IOException;

    /**
     * <p>Reads a 4-byte floating point number in reversed byte order.</p>
     */
    float readFloatReversed() throws IOException;

    /**
     * <p>Reads an 8-byte floating point number in reversed byte order.</p>
     */
    double readDoubleReversed() throws IOException;

    /**
     * Reads the specified number of bytes from the stream.
     */
    byte[] readBytes(int elementCount) throws IOException;
    /**
     * <p>Reads a string from this stream using the specified charset to decode the string.</p>
     *
     * @param bytesLen The number of bytes to read.
     * @param charset  The charset used to decode the bytes.
     * @return A string representing the data read from the stream.
     */
    String readString(int bytesLen, Charset charset) throws IOException;
}
