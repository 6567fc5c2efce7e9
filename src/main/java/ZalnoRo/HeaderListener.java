package ZalnoRo;

/**
 * Takes the headers of an HTTP response, its authentication challenges and results, and the
 * server certificate to accept or refuse (status[0]).
 * A listener takes the events it needs; the others pass by.
 */
public interface HeaderListener {
   default void onHeader(String name, String value) {
   }

   default void onAuthChallenge(String scheme, int status, String realm) {
   }

   default void onAuthResult(int result, String workstation, String domain) {
   }

   default void onCertificate(byte[] certificate, String fingerprint, String subject, String summary, boolean[] status) {
   }
}
