package ZalnoRo;

/**
 * Takes the log lines of a storage client and decides on the server certificates it meets
 * (accept[0] true takes the certificate).
 */
public interface ConnectionEventHandler {
   void log(int level, String message, String data);

   void verifyServerCertificate(byte[] certificate, String fingerprint, String subject, String summary, boolean[] accept);
}
