package ZalnoRo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes a keyed hash (HMAC) of data through javax.crypto: algorithm 13 is HMAC-SHA256, 12
 * HMAC-SHA1, 14 HMAC-SHA384, 15 HMAC-SHA512, 11 HMAC-MD5. The result is the raw bytes, or their
 * base64 text as bytes when encoded.
 */
public class HmacCalculator {
   private String algorithm = "HmacSHA256";
   private boolean encoded;
   private byte[] key;
   private byte[] data;
   private byte[] result;

   public void setAlgorithm(int algorithm) {
      switch (algorithm) {
         case 11: this.algorithm = "HmacMD5"; break;
         case 12: this.algorithm = "HmacSHA1"; break;
         case 13: this.algorithm = "HmacSHA256"; break;
         case 14: this.algorithm = "HmacSHA384"; break;
         case 15: this.algorithm = "HmacSHA512"; break;
         default: throw new SourceRuntimeException("The HMAC algorithm [" + algorithm + "] is not supported.");
      }
   }

   public void setEncoded(boolean encoded) {
      this.encoded = encoded;
   }

   public void setKey(byte[] key) {
      this.key = key;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   public void compute() throws java.security.GeneralSecurityException {
      Mac mac = Mac.getInstance(this.algorithm);
      mac.init(new SecretKeySpec(this.key, this.algorithm));
      byte[] hash = mac.doFinal(this.data);
      this.result = this.encoded ? java.util.Base64.getEncoder().encode(hash) : hash;
   }

   public byte[] getResult() {
      return this.result;
   }
}
