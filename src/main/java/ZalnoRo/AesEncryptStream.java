package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with AES-256 in CTR mode under the key of the password (empty unless given): the
 * header is the key's check value (see AesCodec), the data starts with the random counter block.
 */
public class AesEncryptStream extends EncryptStream {
   private final byte[] key;
   private Cipher cipher;

   public AesEncryptStream(OutputStream out) {
      this(out, "");
   }

   public AesEncryptStream(OutputStream out, String password) {
      super(out);
      key = AesCodec.key(password);
   }

   @Override
   protected byte[] header() throws IOException {
      byte[] counter = new byte[16];
      new SecureRandom().nextBytes(counter);
      try {
         cipher = Cipher.getInstance("AES/CTR/NoPadding");
         cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
      } catch (GeneralSecurityException ex) {
         throw new IOException(ex);
      }
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      head.writeBytes(AesCodec.checkValue(key));
      head.writeBytes(counter);
      return head.toByteArray();
   }

   @Override
   protected byte[] encode(byte[] b, int off, int len) {
      byte[] r = cipher.update(b, off, len);
      return r == null ? new byte[0] : r;
   }

   @Override
   protected byte[] end() throws IOException {
      try {
         return cipher.doFinal();
      } catch (GeneralSecurityException ex) {
         throw new IOException(ex);
      }
   }
}
