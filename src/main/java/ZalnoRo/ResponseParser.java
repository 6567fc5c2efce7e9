package ZalnoRo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes the bytes of a response in its charset as they arrive and hands the text to the
 * listener (onCharacters); a character split between two pieces waits for the rest.
 */
public class ResponseParser {
   private final CharsetDecoder decoder;
   private final ParseListener listener;
   private ByteBuffer pending = ByteBuffer.allocate(0);

   public ResponseParser(String charset, ParseListener listener) {
      this.decoder = Charset.forName(Strings.defaultIfEmpty(charset, "UTF-8")).newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
      this.listener = listener;
   }

   public void parse(byte[] data, int offset, int length) throws Exception {
      ByteBuffer in = ByteBuffer.allocate(this.pending.remaining() + length);
      in.put(this.pending).put(data, offset, length).flip();
      CharBuffer out = CharBuffer.allocate((int)(in.remaining() * (double)this.decoder.maxCharsPerByte()) + 1);
      this.decoder.decode(in, out, false);
      this.pending = in.slice();
      out.flip();
      if (out.hasRemaining()) {
         this.listener.onCharacters(out.array(), 0, out.limit());
      }
   }
}
