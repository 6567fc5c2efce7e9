package ZalnoRo;

import java.io.ByteArrayOutputStream;

/**
 * Decodes quoted-printable content that arrives in pieces: "=XX" gives the byte XX, "=" at a line
 * end joins the lines, and an escape cut at a piece's end waits for the next piece.
 */
class QuotedPrintableEncoder {
   private final ByteArrayOutputStream held = new ByteArrayOutputStream();

   byte[] transform(byte[] data, int offset, int length) {
      held.write(data, offset, length);
      byte[] in = held.toByteArray();
      held.reset();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int i = 0;
      while (i < in.length) {
         if (in[i] != '=') {
            out.write(in[i++]);
            continue;
         }
         if (i + 2 >= in.length) break;
         if (in[i + 1] == '\r' && in[i + 2] == '\n') {
            i += 3;
         } else if (in[i + 1] == '\n') {
            i += 2;
         } else {
            int hi = Character.digit(in[i + 1], 16), lo = Character.digit(in[i + 2], 16);
            if (hi < 0 || lo < 0) {
               out.write(in[i++]);
            } else {
               out.write(hi * 16 + lo);
               i += 3;
            }
         }
      }
      held.write(in, i, in.length - i);
      return out.toByteArray();
   }
}
