package ZalnoRo;

import java.util.Arrays;

/**
 * One field of a sequenced encoding: a tag byte, a length byte and up to 255 value bytes. In mode 1
 * the field is optional and a presence byte 1 goes before it. Decoding may get the bytes in pieces:
 * decode returns the position reached and sets complete once the whole field was read.
 */
class FieldCodec {
   int tag = 4;
   public boolean complete = false;
   byte[] value = new byte[0];
   private boolean enabled = true;
   private int mode = 0;

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean value) {
      enabled = value;
   }

   public void setMode(int value) {
      mode = value;
   }

   public void encode(OutputBuffer stream) throws ComponentException {
      if (value.length > 255) throw new ComponentException("A field holds at most 255 bytes.");
      if (mode == 1) stream.writeByte(1);
      stream.writeByte(tag);
      stream.writeByte(value.length);
      stream.write(value);
   }

   /** Decodes from pos; a complete field is not read again. */
   int decode(byte[] buf, int pos) {
      if (complete) return pos;
      return decodeBody(buf, pos);
   }

   protected int decodeBody(byte[] buf, int pos) {
      int p = pos + (mode == 1 ? 1 : 0);
      if (p + 2 > buf.length) return pos;
      if ((buf[p] & 0xFF) != tag) throw new ComponentException("Tag " + (buf[p] & 0xFF) + " found where " + tag + " was expected.");
      int len = buf[p + 1] & 0xFF;
      if (p + 2 + len > buf.length) return pos;
      value = Arrays.copyOfRange(buf, p + 2, p + 2 + len);
      complete = true;
      return p + 2 + len;
   }

   /** Reads the closing tag byte at pos and completes the field. */
   protected int decodeEnd(byte[] buf, int pos) {
      if (pos >= buf.length) return pos;
      if ((buf[pos] & 0xFF) != tag) throw new ComponentException("The closing tag " + tag + " is missing.");
      complete = true;
      return pos + 1;
   }

   /** The one-byte number at pos. */
   protected int readInt(byte[] buf, int pos) {
      return buf[pos] & 0xFF;
   }
}
