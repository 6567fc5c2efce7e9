package ZalnoRo;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the AES header in front of encrypted data: the 3-byte check value of the key (the first
 * bytes of a zero block encrypted with it), here for the empty password. Also makes the key (SHA-256
 * of the password) and its check value for the AES streams.
 */
class AesCodec extends PlainCodec {
   static final int HEADER_LENGTH = 3;

   static byte[] key(String password) {
      try {
         return MessageDigest.getInstance("SHA-256").digest(TextUtil.toBytes(password));
      } catch (GeneralSecurityException ex) {
         throw new ComponentException(ex);
      }
   }

   static byte[] checkValue(byte[] key) {
      try {
         Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
         c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
         return Arrays.copyOf(c.doFinal(new byte[16]), HEADER_LENGTH);
      } catch (GeneralSecurityException ex) {
         throw new ComponentException(ex);
      }
   }

   @Override
   protected int headerLength() {
      return HEADER_LENGTH;
   }

   @Override
   protected void check(byte[] head) {
      if (!Arrays.equals(head, checkValue(key("")))) throw new ComponentException("Wrong password or not AES data.");
   }
}
