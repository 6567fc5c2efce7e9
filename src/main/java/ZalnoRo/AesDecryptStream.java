package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what AesEncryptStream wrote. readHeader checks the key's check value for the password;
 * without it the stream starts at the counter block and uses the empty password.
 */
public class AesDecryptStream extends DecryptStream {
   private byte[] key = AesCodec.key("");
   private final ByteArrayOutputStream counter = new ByteArrayOutputStream();
   private Cipher cipher;

   public AesDecryptStream(InputStream in) throws IOException {
      super(in);
   }

   /** Reads the header and checks it against the password; a mismatch also fails later reads. */
   public void readHeader(String password) throws IOException {
      key = AesCodec.key(password);
      byte[] head = in.readNBytes(AesCodec.HEADER_LENGTH);
      if (!Arrays.equals(head, AesCodec.checkValue(key))) {
         failure = new IOException("Wrong password or not AES data.");
         throw failure;
      }
   }

   @Override
   protected byte[] decode(byte[] b, int off, int len) throws IOException {
      if (cipher == null) {
         int take = Math.min(16 - counter.size(), len);
         counter.write(b, off, take);
         off += take;
         len -= take;
         if (counter.size() < 16) return new byte[0];
         try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter.toByteArray()));
         } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
         }
      }
      byte[] r = cipher.update(b, off, len);
      return r == null ? new byte[0] : r;
   }

   @Override
   protected byte[] end() throws IOException {
      if (cipher == null) return new byte[0];
      try {
         return cipher.doFinal();
      } catch (GeneralSecurityException ex) {
         throw new IOException(ex);
      }
   }
}
