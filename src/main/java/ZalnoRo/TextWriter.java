package ZalnoRo;

import java.nio.ByteBuffer;

/**
 * Reads the application's strings and writes strings and attribute values back to it. A call
 * of the ANSI functions passes codepage 0 and is read and written with the ANSI codec; any
 * other codepage means the Unicode functions and the Unicode codec. Lengths count bytes
 * (lengthUnit 1) or characters (lengthUnit 2, code units of the codec); -3 (SQL_NTS) reads up to
 * the terminating zero. A string that does not fit is cut, ended with a zero, and reported as
 * truncated (01004), with its full length in the length buffer.
 */
public class TextWriter {
   private static final int SQL_NTS = -3;
   private final int odbcVersion;
   private final ByteWriter ansi;
   private final ByteWriter unicode;

   public TextWriter(int odbcVersion, ByteWriter ansi, ByteWriter unicode) {
      this.odbcVersion = odbcVersion;
      this.ansi = ansi;
      this.unicode = unicode;
   }

   private ByteWriter codec(int codepage) {
      return codepage == 0 ? this.ansi : this.unicode;
   }

   private SqlResult invalidLength(int length) {
      return new SqlResult(-1, this.odbcVersion >= 3 ? "HY090" : "S1090", "Invalid string or buffer length: " + length + ".");
   }

   public SqlResult readString(ByteBuffer buffer, int length, int lengthUnit, Holder value, int codepage) {
      if (buffer == null) {
         value.value = null;
         return null;
      }
      ByteWriter codec = this.codec(codepage);
      int unit = codec.terminatorLength();
      int bytes;
      if (length == SQL_NTS) {
         bytes = 0;
         while (bytes + unit <= buffer.capacity() && !isTerminator(buffer, bytes, unit)) {
            bytes += unit;
         }
      } else if (length < 0) {
         return this.invalidLength(length);
      } else {
         bytes = Math.min(lengthUnit == 2 ? length * unit : length, buffer.capacity());
      }
      value.value = new String(ByteWriter.readBytes(buffer, 0, bytes), codec.getCharset());
      return null;
   }

   private static boolean isTerminator(ByteBuffer buffer, int at, int unit) {
      for (int i = 0; i < unit; i++) {
         if (buffer.get(at + i) != 0) {
            return false;
         }
      }
      return true;
   }

   public SqlResult writeString(String text, ByteBuffer buffer, int max, ByteBuffer lengthOut, String lengthKind, int lengthUnit, int codepage) {
      ByteWriter codec = this.codec(codepage);
      int unit = codec.terminatorLength();
      byte[] bytes = codec.getBytes(text == null ? "" : text);
      boolean truncated = false;
      if (buffer != null && max > 0) {
         int room = Math.min(lengthUnit == 2 ? max * unit : max, buffer.capacity()) - unit;
         int n = Math.max(0, Math.min(bytes.length, room));
         n -= n % unit;
         // A multi-byte character of a single-unit codec is not cut in two.
         while (unit == 1 && n > 0 && n < bytes.length && (bytes[n] & 0xC0) == 0x80) {
            n--;
         }
         ByteBuffer out = buffer.duplicate();
         out.position(0);
         out.put(bytes, 0, n);
         for (int i = 0; i < unit && n + i < buffer.capacity(); i++) {
            out.put((byte)0);
         }
         truncated = n < bytes.length;
      } else if (buffer != null) {
         truncated = bytes.length > 0;
      }
      this.writeLength(lengthUnit == 2 ? bytes.length / unit : bytes.length, lengthOut, lengthKind);
      return truncated ? SqlErrors.DATA_TRUNCATED : null;
   }

   private void writeLength(long length, ByteBuffer lengthOut, String lengthKind) {
      if (lengthOut == null) {
         return;
      }
      if ("short".equals(lengthKind)) {
         ByteWriter.writeShort((short)length, lengthOut, 0);
      } else {
         ByteWriter.writeInt((int)length, lengthOut, 0);
      }
   }

   /**
    * Writes an attribute in its form: strings with bufferLength bytes of room, numbers as 16,
    * 32 or pointer-wide integers, with the length written in lengthOut.
    */
   public SqlResult writeAttribute(Attribute attribute, ByteBuffer value, int bufferLength, ByteBuffer lengthOut, String lengthKind, int codepage) {
      switch (attribute.type) {
         case AVT_String:
         case AVT_Char:
            return this.writeString(attribute.value == null ? "" : attribute.value.toString(), value, bufferLength, lengthOut, lengthKind, 1, codepage);
         case AVT_Short:
            if (value != null) {
               ByteWriter.writeShort(((Number)attribute.value).shortValue(), value, 0);
            }
            this.writeLength(Short.BYTES, lengthOut, lengthKind);
            return null;
         case AVT_Pointer:
            if (value != null) {
               ByteWriter.writeLong(((Number)attribute.value).longValue(), value, 0);
            }
            this.writeLength(Long.BYTES, lengthOut, lengthKind);
            return null;
         default:
            if (value != null) {
               ByteWriter.writeInt(((Number)attribute.value).intValue(), value, 0);
            }
            this.writeLength(Integer.BYTES, lengthOut, lengthKind);
            return null;
      }
   }
}
