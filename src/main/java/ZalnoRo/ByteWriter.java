package ZalnoRo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A text codec of one code page, and the reads and writes of numbers in the application's
 * memory (native byte order). An integer attribute value comes as the address of a buffer, so
 * readInt/readLong take it from the buffer's address.
 */
public class ByteWriter {
   private final Charset charset;

   public ByteWriter(int codepage) {
      this(OperatorUtils.encodingName(codepage));
   }

   public ByteWriter(String encoding) {
      this.charset = Strings.isNullOrEmpty(encoding) ? Charset.defaultCharset() : Charset.forName(encoding);
   }

   /**
    * A codec of the same code page for a child handle.
    */
   public ByteWriter copy() {
      return new ByteWriter(this.charset.name());
   }

   public String encodingName() {
      return this.charset.name();
   }

   public Charset getCharset() {
      return this.charset;
   }

   public byte[] getBytes(String text) {
      return text.getBytes(this.charset);
   }

   /**
    * The bytes that end a string: one zero per code unit (two for UTF-16, four for UTF-32).
    */
   public int terminatorLength() {
      String name = this.charset.name().toUpperCase();
      return name.startsWith("UTF-32") ? 4 : name.startsWith("UTF-16") ? 2 : 1;
   }

   private static ByteBuffer nativeOrder(ByteBuffer buffer) {
      return buffer.duplicate().order(ByteOrder.nativeOrder());
   }

   public static void writeShort(short value, ByteBuffer buffer, int offset) {
      nativeOrder(buffer).putShort(offset, value);
   }

   public static void writeInt(int value, ByteBuffer buffer, int offset) {
      nativeOrder(buffer).putInt(offset, value);
   }

   public static void writeLong(long value, ByteBuffer buffer, int offset) {
      nativeOrder(buffer).putLong(offset, value);
   }

   public static short readShortAt(ByteBuffer buffer, int offset) {
      return nativeOrder(buffer).getShort(offset);
   }

   public static int readIntAt(ByteBuffer buffer, int offset) {
      return nativeOrder(buffer).getInt(offset);
   }

   public static long readLongAt(ByteBuffer buffer, int offset) {
      return nativeOrder(buffer).getLong(offset);
   }

   /**
    * length bytes of the buffer from offset, or the bytes up to its end when fewer are left.
    */
   public static byte[] readBytes(ByteBuffer buffer, int offset, int length) {
      int n = Math.max(0, Math.min(length, buffer.capacity() - offset));
      byte[] bytes = new byte[n];
      buffer.duplicate().position(offset).get(bytes);
      return bytes;
   }

   /**
    * An integer attribute value, which the caller passes as the buffer's address.
    */
   public static int readInt(ByteBuffer value, JniEnv jni) {
      return (int)readLong(value, jni);
   }

   public static long readLong(ByteBuffer value, JniEnv jni) {
      return value == null ? 0 : jni.DirectByteBufferAddress(value);
   }

   /**
    * The address of a buffer; 0 for none.
    */
   public static long addressOf(ByteBuffer buffer, JniEnv jni) {
      return buffer == null ? 0 : jni.DirectByteBufferAddress(buffer);
   }
}
