package ZalnoRo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A running hash of data by name (sha1, sha256, sha512, or any JDK digest name).
 */
public class CryptoContext {
   private final MessageDigest digest;

   public CryptoContext(String hashName) throws NoSuchAlgorithmException {
      String name = hashName.matches("(?i)sha\\d+") ? "SHA-" + hashName.substring(3) : hashName;
      this.digest = MessageDigest.getInstance(name);
   }

   public void init() {
      this.digest.reset();
   }

   public void update(byte[] chunk) {
      this.digest.update(chunk);
   }

   public byte[] finish() {
      return this.digest.digest();
   }
}
