package ZalnoRo;

/**
 * A certificate by its store: the store's type and text or path, its password and the subject
 * that picks the certificate ("*" for the first).
 */
public class Certificate {
   protected final int storeType;
   protected final String store;
   protected final String storePassword;
   protected final String subject;

   public Certificate(int storeType, String store, String storePassword, String subject) {
      this.storeType = storeType;
      this.store = store;
      this.storePassword = storePassword;
      this.subject = subject;
   }

   /**
    * The certificate of the store: the first of its PEM text (store types 7 and 9: the text
    * itself, else a file of it), or of its PKCS#12 or JKS key store file, whose subject matches
    * ("*" the first).
    */
   public java.security.cert.X509Certificate toX509() {
      try {
         byte[] data = this.store.contains("-----BEGIN") ? this.store.getBytes(java.nio.charset.StandardCharsets.US_ASCII) : java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(this.store));
         java.security.cert.CertificateFactory factory = java.security.cert.CertificateFactory.getInstance("X.509");
         if (this.storeType == 7 || this.storeType == 9 || new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).contains("-----BEGIN")) {
            for (java.security.cert.Certificate c : factory.generateCertificates(new java.io.ByteArrayInputStream(data))) {
               java.security.cert.X509Certificate x = (java.security.cert.X509Certificate)c;
               if ("*".equals(this.subject) || Strings.isNullOrEmpty(this.subject) || x.getSubjectX500Principal().getName().equalsIgnoreCase(this.subject)) {
                  return x;
               }
            }
            throw new CodedException(ErrorCodes.CRYPTO_ERROR, "The store holds no certificate of subject [" + this.subject + "].");
         }
         java.security.KeyStore keys = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
         keys.load(new java.io.ByteArrayInputStream(data), Strings.defaultIfEmpty(this.storePassword, "").toCharArray());
         for (String alias : java.util.Collections.list(keys.aliases())) {
            java.security.cert.X509Certificate x = (java.security.cert.X509Certificate)keys.getCertificate(alias);
            if (x != null && ("*".equals(this.subject) || x.getSubjectX500Principal().getName().equalsIgnoreCase(this.subject))) {
               return x;
            }
         }
         throw new CodedException(ErrorCodes.CRYPTO_ERROR, "The key store holds no certificate of subject [" + this.subject + "].");
      } catch (java.io.IOException | java.security.GeneralSecurityException e) {
         throw new CodedException(ErrorCodes.CRYPTO_ERROR, "The certificate could not be read: " + e.getMessage());
      }
   }

   public String getSubject() {
      return this.toX509().getSubjectX500Principal().getName();
   }

   public byte[] getEncoded() {
      try {
         return this.toX509().getEncoded();
      } catch (java.security.cert.CertificateEncodingException e) {
         throw new CodedException(ErrorCodes.CRYPTO_ERROR, e.getMessage());
      }
   }

   /**
    * 0 while the certificate is valid; 1 when it has expired, -1 when it is not valid yet.
    */
   public int checkExpiry() {
      try {
         this.toX509().checkValidity();
         return 0;
      } catch (java.security.cert.CertificateExpiredException e) {
         return 1;
      } catch (java.security.cert.CertificateNotYetValidException e) {
         return -1;
      }
   }
}
