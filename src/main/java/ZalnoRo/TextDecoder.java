package ZalnoRo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes a byte stream in chunks: the bytes of a character cut by the end of one chunk are kept
 * for the next. A leading byte order mark is dropped.
 */
public class TextDecoder {
   private final CharsetDecoder decoder;
   private ByteBuffer pending = ByteBuffer.allocate(0);
   private boolean started;

   public TextDecoder(String charset) {
      this.decoder = Charset.forName(CharsetNames.normalize(charset)).newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
   }

   public String decode(byte[] data, int offset, int length) {
      ByteBuffer in = ByteBuffer.allocate(this.pending.remaining() + length);
      in.put(this.pending).put(data, offset, length).flip();
      CharBuffer out = CharBuffer.allocate((int)(in.remaining() * (double)this.decoder.maxCharsPerByte()) + 2);
      this.decoder.decode(in, out, false);
      this.pending = in.slice();
      out.flip();
      String text = out.toString();
      if (!this.started && !text.isEmpty()) {
         this.started = true;
         if (text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
         }
      }
      return text;
   }
}
