package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Checks that a certificate chain (the certificates of a Certificate's store, the signer first)
 * leads to a trusted certificate: one given by setTrustedCertificates (DER), else the JDK's trust
 * store. verify gives 0, or the ErrorCodes code of the failure. Option 0x10 also takes a
 * self-signed last certificate of the chain as trusted.
 */
public class ChainVerifier {
   private Vector trusted;

   public void setTrustedCertificates(Vector certificates) {
      this.trusted = certificates;
   }

   public int verify(Certificate chain, String password, int options) {
      try {
         CertificateFactory factory = CertificateFactory.getInstance("X.509");
         List<X509Certificate> path = new ArrayList<X509Certificate>();
         for (java.security.cert.Certificate c : factory.generateCertificates(new ByteArrayInputStream(chain.store.contains("-----BEGIN") ? chain.store.getBytes(java.nio.charset.StandardCharsets.US_ASCII) : chain.getEncoded()))) {
            path.add((X509Certificate)c);
         }
         Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
         if (this.trusted != null) {
            for (Object der : this.trusted) {
               anchors.add(new TrustAnchor((X509Certificate)factory.generateCertificate(new ByteArrayInputStream((byte[])der)), null));
            }
         } else {
            javax.net.ssl.TrustManagerFactory tm = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            tm.init((java.security.KeyStore)null);
            for (X509Certificate c : ((javax.net.ssl.X509TrustManager)tm.getTrustManagers()[0]).getAcceptedIssuers()) {
               anchors.add(new TrustAnchor(c, null));
            }
         }
         X509Certificate last = path.get(path.size() - 1);
         if ((options & 0x10) != 0 && last.getSubjectX500Principal().equals(last.getIssuerX500Principal())) {
            anchors.add(new TrustAnchor(last, null));
         }
         for (TrustAnchor anchor : anchors) {
            path.removeIf(c -> c.equals(anchor.getTrustedCert()));
         }
         if (path.isEmpty()) {
            return 0;
         }
         PKIXParameters parameters = new PKIXParameters(anchors);
         parameters.setRevocationEnabled(false);
         CertPathValidator.getInstance("PKIX").validate(factory.generateCertPath(path), parameters);
         return 0;
      } catch (java.security.cert.CertPathValidatorException e) {
         return e.getReason() == java.security.cert.CertPathValidatorException.BasicReason.INVALID_SIGNATURE ? ErrorCodes.CHAIN_INVALID : ErrorCodes.CHAIN_UNTRUSTED;
      } catch (Exception e) {
         return ErrorCodes.CHAIN_INVALID;
      }
   }
}
