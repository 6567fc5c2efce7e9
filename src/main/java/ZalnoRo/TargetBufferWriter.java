package ZalnoRo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Writes one value of a result column into the application's memory at a native address, as
 * the C type asks: numbers, the ODBC date, time, timestamp, numeric and GUID structures, and
 * character or binary data. Character and binary data that does not fit is kept, and the next
 * call for the same value (SQLGetData in parts) writes what is left; once a value is delivered
 * whole the writer is complete until it is reset for the next row.
 */
public class TargetBufferWriter {
   private final JniEnv jni;
   private final Charset charset;
   private byte[] pending;
   private int offset;
   private boolean terminated;
   private boolean written;

   public TargetBufferWriter(JniEnv jni, String encoding) {
      this.jni = jni;
      this.charset = Charset.forName(encoding);
   }

   private ByteBuffer at(long address) {
      return this.jni.NewDirectByteBuffer(address).order(ByteOrder.nativeOrder());
   }

   public void write(long value, long address) {
      this.at(address).putLong(0, value);
      this.written = true;
   }

   public void write(int value, long address) {
      this.at(address).putInt(0, value);
      this.written = true;
   }

   public void write(short value, long address) {
      this.at(address).putShort(0, value);
      this.written = true;
   }

   public void write(byte value, long address) {
      this.at(address).put(0, value);
      this.written = true;
   }

   public void write(boolean value, long address) {
      this.write((byte)(value ? 1 : 0), address);
   }

   public void write(double value, long address) {
      this.at(address).putDouble(0, value);
      this.written = true;
   }

   public void write(float value, long address) {
      this.at(address).putFloat(0, value);
      this.written = true;
   }

   /**
    * SQL_NUMERIC_STRUCT: precision, scale, sign (1 positive, 0 negative) and the unscaled value
    * in 16 bytes, least significant first.
    */
   public void write(BigDecimal value, long address) {
      ByteBuffer b = this.at(address);
      BigInteger unscaled = value.unscaledValue().abs();
      b.put(0, (byte)value.precision());
      b.put(1, (byte)value.scale());
      b.put(2, (byte)(value.signum() < 0 ? 0 : 1));
      byte[] bytes = unscaled.toByteArray();
      for (int i = 0; i < 16; i++) {
         b.put(3 + i, i < bytes.length ? bytes[bytes.length - 1 - i] : 0);
      }
      this.written = true;
   }

   public void writeDate(short year, short month, short day, long address) {
      ByteBuffer b = this.at(address);
      b.putShort(0, year).putShort(2, month).putShort(4, day);
      this.written = true;
   }

   public void writeTime(short hour, short minute, short second, long address) {
      ByteBuffer b = this.at(address);
      b.putShort(0, hour).putShort(2, minute).putShort(4, second);
      this.written = true;
   }

   /**
    * SQL_TIMESTAMP_STRUCT: six shorts and the fraction in nanoseconds.
    */
   public void writeTimestamp(short year, short month, short day, short hour, short minute, short second, int nanos, long address) {
      ByteBuffer b = this.at(address);
      b.putShort(0, year).putShort(2, month).putShort(4, day).putShort(6, hour).putShort(8, minute).putShort(10, second).putInt(12, nanos);
      this.written = true;
   }

   /**
    * A time with its fraction in nanoseconds: three shorts, two bytes of padding and the
    * fraction as an int.
    */
   public void writeTimeWithFraction(short hour, short minute, short second, int fraction, long address) {
      ByteBuffer b = this.at(address);
      b.putShort(0, hour).putShort(2, minute).putShort(4, second).putInt(8, fraction);
      this.written = true;
   }

   /**
    * SQLGUID: Data1 (4 bytes), Data2 and Data3 (2 bytes each) in native order, Data4 (8 bytes).
    */
   public void writeGuid(UUID value, long address) {
      ByteBuffer b = this.at(address);
      long high = value.getMostSignificantBits();
      b.putInt(0, (int)(high >>> 32)).putShort(4, (short)(high >>> 16)).putShort(6, (short)high);
      b.order(ByteOrder.BIG_ENDIAN).putLong(8, value.getLeastSignificantBits());
      this.written = true;
   }

   /**
    * The 16 bytes of a GUID as they are.
    */
   public void writeGuid(byte[] value, long address) {
      this.at(address).put(0, value, 0, 16);
      this.written = true;
   }

   public void writeGuid(String value, long address) {
      this.writeGuid(UUID.fromString(value), address);
   }

   /**
    * Writes character data ended by a zero: as much as fits in bufferLength bytes. Returns the
    * length in bytes of the whole text.
    */
   public int write(String value, long address, int bufferLength) {
      this.start(value.getBytes(this.charset), true);
      return this.writeRemaining(address, bufferLength);
   }

   /**
    * Writes binary data: as much as fits in bufferLength bytes. Returns its whole length.
    */
   public int write(byte[] value, long address, int bufferLength) {
      this.start(value, false);
      return this.writeRemaining(address, bufferLength);
   }

   private void start(byte[] value, boolean terminated) {
      this.pending = value;
      this.offset = 0;
      this.terminated = terminated;
   }

   private int unit() {
      String name = this.charset.name().toUpperCase();
      return !this.terminated ? 1 : name.startsWith("UTF-32") ? 4 : name.startsWith("UTF-16") ? 2 : 1;
   }

   /**
    * Writes the next part of the value: the length returned is what was left before this call.
    */
   public int writeRemaining(long address, int bufferLength) {
      int left = this.pending.length - this.offset;
      int unit = this.unit();
      int room = Math.max(0, bufferLength - (this.terminated ? unit : 0));
      int n = Math.min(left, room);
      n -= n % unit;
      while (this.terminated && unit == 1 && n > 0 && n < left && (this.pending[this.offset + n] & 0xC0) == 0x80) {
         n--;
      }
      if (bufferLength > 0) {
         ByteBuffer b = this.at(address);
         b.put(0, this.pending, this.offset, n);
         for (int i = 0; this.terminated && i < unit && n + i < bufferLength; i++) {
            b.put(n + i, (byte)0);
         }
      }
      this.offset += n;
      return left;
   }

   public boolean hasPendingData() {
      return this.pending != null && this.offset < this.pending.length;
   }

   /**
    * Whether the value was delivered whole: all of its data, or its fixed-size value.
    */
   public boolean isComplete() {
      return this.pending != null ? this.offset >= this.pending.length : this.written;
   }

   /**
    * Forgets the value, for the next row.
    */
   public void reset() {
      this.pending = null;
      this.offset = 0;
      this.written = false;
   }
}
