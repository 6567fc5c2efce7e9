package ZalnoRo;

import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

/**
 * The accepting side of a Windows (SPNEGO) sign-in for the stand-ins. Given a keytab, it is a
 * JDK GSS-API acceptor for the service principal of the keytab (JAAS Krb5LoginModule, no
 * initiator): a token is accepted when the Kerberos ticket in it is good for that service, and
 * the client's principal is its answer. Without a keytab it checks no ticket, only that the token
 * is a GSS-API initial token (DER tag 0x60) of the SPNEGO mechanism, and answers "negotiated".
 */
class SpnegoAcceptor {
   private static final byte[] SPNEGO_OID = {0x06, 0x06, 0x2b, 0x06, 0x01, 0x05, 0x05, 0x02};
   private final Subject service;

   /**
    * Checks only the form of tokens (no keytab, no ticket checked).
    */
   SpnegoAcceptor() {
      this.service = null;
   }

   /**
    * Accepts tokens with tickets for the principal (e.g. HTTP/127.0.0.1@REALM) of the keytab.
    */
   SpnegoAcceptor(String keytab, String principal) throws LoginException {
      Map<String, String> options = Map.of("useKeyTab", "true", "keyTab", keytab, "principal", principal, "storeKey", "true", "isInitiator", "false", "doNotPrompt", "true");
      LoginContext login = new LoginContext("", new Subject(), null, new Configuration() {
         @Override
         public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
            return new AppConfigurationEntry[] {new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
         }
      });
      login.login();
      this.service = login.getSubject();
   }

   /**
    * The client's name when the token is accepted, else null.
    */
   String accept(byte[] token) {
      if (this.service == null) {
         return spnego(token) ? "negotiated" : null;
      }
      try {
         return Subject.doAs(this.service, (PrivilegedExceptionAction<String>)() -> {
            GSSManager manager = GSSManager.getInstance();
            GSSCredential credential = manager.createCredential(null, GSSCredential.INDEFINITE_LIFETIME, new Oid("1.3.6.1.5.5.2"), GSSCredential.ACCEPT_ONLY);
            GSSContext context = manager.createContext(credential);
            try {
               context.acceptSecContext(token, 0, token.length);
               return context.isEstablished() ? context.getSrcName().toString() : null;
            } catch (GSSException e) {
               return null;
            } finally {
               context.dispose();
            }
         });
      } catch (java.security.PrivilegedActionException e) {
         return null;
      }
   }

   static boolean spnego(byte[] token) {
      if (token.length < 12 || token[0] != 0x60) {
         return false;
      }
      for (int i = 1; i + SPNEGO_OID.length <= token.length && i < 8; i++) {
         if (Arrays.equals(Arrays.copyOfRange(token, i, i + SPNEGO_OID.length), SPNEGO_OID)) {
            return true;
         }
      }
      return false;
   }
}
