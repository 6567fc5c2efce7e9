package ZalnoRo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the values an application bound as parameters from its memory, by C type: numbers in
 * native byte order, the ODBC date, time, timestamp, numeric and GUID structures, and strings
 * (ANSI or Unicode codec) or bytes of a given length, -3 (SQL_NTS) for a string ended by a zero.
 */
public class ByteReader {
   private final ByteWriter ansi;
   private final ByteWriter unicode;

   public ByteReader(ByteWriter ansi, ByteWriter unicode) {
      this.ansi = ansi;
      this.unicode = unicode;
   }

   private static ByteBuffer at(ByteBuffer buffer) {
      return buffer.duplicate().order(ByteOrder.nativeOrder());
   }

   public Long readLong(ByteBuffer buffer, int offset) {
      return at(buffer).getLong(offset);
   }

   public Integer readInt(ByteBuffer buffer, int offset) {
      return at(buffer).getInt(offset);
   }

   public Short readShort(ByteBuffer buffer, int offset) {
      return at(buffer).getShort(offset);
   }

   public Byte readTinyInt(ByteBuffer buffer, int offset) {
      return buffer.get(offset);
   }

   public Byte readBit(ByteBuffer buffer, int offset) {
      return buffer.get(offset);
   }

   public Float readFloat(ByteBuffer buffer, int offset) {
      return at(buffer).getFloat(offset);
   }

   public Double readDouble(ByteBuffer buffer, int offset) {
      return at(buffer).getDouble(offset);
   }

   private String read(ByteBuffer buffer, int offset, int length, ByteWriter codec) {
      int unit = codec.terminatorLength();
      int n = length;
      if (length == -3 || length < 0) {
         n = 0;
         while (offset + n + unit <= buffer.capacity() && !zero(buffer, offset + n, unit)) {
            n += unit;
         }
      }
      return new String(ByteWriter.readBytes(buffer, offset, n), codec.getCharset());
   }

   private static boolean zero(ByteBuffer buffer, int at, int unit) {
      for (int i = 0; i < unit; i++) {
         if (buffer.get(at + i) != 0) {
            return false;
         }
      }
      return true;
   }

   public String readString(ByteBuffer buffer, int offset, int length) {
      return this.read(buffer, offset, length, this.ansi);
   }

   /**
    * A Unicode string; its length counts bytes.
    */
   public String readWideString(ByteBuffer buffer, int offset, int length) {
      return this.read(buffer, offset, length, this.unicode);
   }

   public byte[] readBinary(ByteBuffer buffer, int offset, int length) {
      return ByteWriter.readBytes(buffer, offset, Math.max(0, length));
   }

   public NumericValue readNumeric(ByteBuffer buffer, int offset) {
      NumericValue value = new NumericValue();
      value.precision = buffer.get(offset);
      value.scale = buffer.get(offset + 1);
      value.sign = buffer.get(offset + 2);
      for (int i = 0; i < 16; i++) {
         value.val[i] = buffer.get(offset + 3 + i);
      }
      return value;
   }

   /**
    * SQL_DATE_STRUCT: year, month and day as shorts.
    */
   public TimestampValue readDate(ByteBuffer buffer, int offset) {
      ByteBuffer b = at(buffer);
      TimestampValue value = new TimestampValue();
      value.year = b.getShort(offset);
      value.month = b.getShort(offset + 2);
      value.day = b.getShort(offset + 4);
      return value;
   }

   public TimeValue readTime(ByteBuffer buffer, int offset) {
      ByteBuffer b = at(buffer);
      TimeValue value = new TimeValue();
      value.hour = b.getShort(offset);
      value.minute = b.getShort(offset + 2);
      value.second = b.getShort(offset + 4);
      return value;
   }

   /**
    * A time with its fraction: three shorts, two bytes of padding and the fraction as an int
    * (12 bytes).
    */
   public TimeValue readTimeExt(ByteBuffer buffer, int offset) {
      TimeValue value = this.readTime(buffer, offset);
      value.fraction = at(buffer).getInt(offset + 8) & 0xFFFFFFFFL;
      return value;
   }

   public TimestampValue readTimestamp(ByteBuffer buffer, int offset) {
      ByteBuffer b = at(buffer);
      TimestampValue value = this.readDate(buffer, offset);
      value.hour = b.getShort(offset + 6);
      value.minute = b.getShort(offset + 8);
      value.second = b.getShort(offset + 10);
      value.fraction = b.getInt(offset + 12) & 0xFFFFFFFFL;
      return value;
   }

   public GuidValue readGuid(ByteBuffer buffer, int offset) {
      ByteBuffer b = at(buffer);
      GuidValue value = new GuidValue();
      value.data1 = b.getInt(offset) & 0xFFFFFFFFL;
      value.data2 = b.getShort(offset + 4) & 0xFFFF;
      value.data3 = b.getShort(offset + 6) & 0xFFFF;
      for (int i = 0; i < 8; i++) {
         value.data4[i] = b.get(offset + 8 + i);
      }
      return value;
   }
}
