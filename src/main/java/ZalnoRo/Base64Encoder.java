package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Decodes base64 content that arrives in pieces: characters outside the alphabet (line breaks)
 * are skipped and an incomplete group of four waits for the next piece.
 */
class Base64Encoder {
   private final byte[] group = new byte[4];
   private int count = 0;

   byte[] transform(byte[] data, int offset, int length) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = offset; i < offset + length; i++) {
         byte c = data[i];
         boolean inAlphabet = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=';
         if (!inAlphabet) continue;
         group[count++] = c;
         if (count == 4) {
            out.writeBytes(Base64.getDecoder().decode(group));
            count = 0;
         }
      }
      return out.toByteArray();
   }
}
