package ZalnoRo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The base64url coding of JOSE objects (no padding); a buffer's bytes are its characters in
 * ISO-8859-1.
 */
public class JoseCodec {
   public static void encodeString(String text, StringBuilderBuffer into) {
      into.set(Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
   }

   public static void encodeBytes(byte[] data, int offset, int length, StringBuilderBuffer into) {
      into.set(Base64.getUrlEncoder().withoutPadding().encodeToString(java.util.Arrays.copyOfRange(data, offset, offset + length)));
   }

   /**
    * Decodes base64url text into the UTF-8 text it carries.
    */
   public static void decodeToString(String encoded, StringBuilderBuffer into) {
      into.set(new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8));
   }

   /**
    * The bytes that hex text (a thumbprint, with or without colons) stands for.
    */
   public static void toBytes(String hex, StringBuilderBuffer into) {
      String digits = hex.replace(":", "").replace(" ", "");
      byte[] data = new byte[digits.length() / 2];
      for (int i = 0; i < data.length; i++) {
         data[i] = (byte)Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
      }
      into.set(data);
   }
}
