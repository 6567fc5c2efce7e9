package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Decides whether a server certificate is trusted by the SSLServerCert setting: "*" takes any
 * certificate; a file (or the PEM text itself) names the one certificate to take. A mismatch is
 * logged to the log file when asked.
 */
public class CertificateUtils {
   public static boolean verify(String trusted, String logFile, byte[] certificate, boolean logMismatch) throws ConfigException {
      if (Strings.isNullOrEmpty(trusted)) {
         return false;
      }
      if (trusted.trim().equals("*")) {
         return true;
      }
      try {
         byte[] expected = trusted.contains("-----BEGIN") ? trusted.getBytes(java.nio.charset.StandardCharsets.US_ASCII) : Files.readAllBytes(Paths.get(trusted));
         CertificateFactory factory = CertificateFactory.getInstance("X.509");
         X509Certificate want = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(expected));
         X509Certificate got = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(certificate));
         boolean same = want.equals(got);
         if (!same && logMismatch && !Strings.isNullOrEmpty(logFile)) {
            LogWriter.write(logFile, 1, "The server certificate [" + got.getSubjectX500Principal() + "] is not the one SSLServerCert names.");
         }
         return same;
      } catch (Exception e) {
         throw new ConfigException("SSL", "The certificate of SSLServerCert could not be read: " + e.getMessage());
      }
   }
}
