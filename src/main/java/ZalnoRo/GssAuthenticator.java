package ZalnoRo;

import java.security.PrivilegedExceptionAction;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;

/**
 * A Kerberos GSS-API initiator through the JDK (org.ietf.jgss): it signs in as the user with the
 * password at the KDC (JAAS Krb5LoginModule; the krb5 file of krbConfig, or the JAAS file of
 * loginConfig when given), makes a security context with the service (spn, else HTTP@host; a
 * principal name such as HTTP/host@REALM has the subclass's name type) by the subclass's
 * mechanism, and hands each token the context makes to the subclass, whose answer (null for
 * none) goes back into the context.
 */
abstract class GssAuthenticator {
   public abstract org.ietf.jgss.Oid getMechanismOid();

   public abstract org.ietf.jgss.Oid getNameTypeOid();

   /**
    * Takes a token the context made; gives the peer's answer to it, or null when there is none.
    */
   public abstract byte[] processInputToken(byte[] token);

   public abstract void logMessage(String message);

   public static void negotiate(GssAuthenticator auth, String user, String password, String host, String port, String spn, String krbConfig, String loginConfig, boolean mutual) {
      if (!Strings.isNullOrEmpty(krbConfig)) {
         System.setProperty("java.security.krb5.conf", krbConfig);
      }
      String service = Strings.defaultIfEmpty(spn, "HTTP@" + host);
      try {
         LoginContext login;
         javax.security.auth.callback.CallbackHandler callbacks = list -> {
            for (javax.security.auth.callback.Callback c : list) {
               if (c instanceof NameCallback) {
                  ((NameCallback)c).setName(user);
               } else if (c instanceof PasswordCallback) {
                  ((PasswordCallback)c).setPassword(Strings.defaultIfEmpty(password, "").toCharArray());
               }
            }
         };
         if (!Strings.isNullOrEmpty(loginConfig)) {
            System.setProperty("java.security.auth.login.config", loginConfig);
            login = new LoginContext("com.sun.security.jgss.krb5.initiate", callbacks);
         } else {
            login = new LoginContext("", new Subject(), callbacks, new Configuration() {
               @Override
               public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                  return new AppConfigurationEntry[] {new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Map.of("refreshKrb5Config", "true"))};
               }
            });
         }
         auth.logMessage("Kerberos sign-in of [" + user + "] for [" + service + "] at " + host + ":" + port);
         login.login();
         Subject.doAs(login.getSubject(), (PrivilegedExceptionAction<Void>)() -> {
            GSSManager manager = GSSManager.getInstance();
            GSSName server = manager.createName(service, service.contains("@") && !service.contains("/") ? GSSName.NT_HOSTBASED_SERVICE : auth.getNameTypeOid());
            GSSContext context = manager.createContext(server, auth.getMechanismOid(), null, GSSContext.DEFAULT_LIFETIME);
            context.requestMutualAuth(mutual);
            byte[] input = new byte[0];
            while (!context.isEstablished() && input != null) {
               byte[] token = context.initSecContext(input, 0, input.length);
               input = token == null ? null : auth.processInputToken(token);
            }
            context.dispose();
            return null;
         });
      } catch (Exception e) {
         auth.logMessage("Kerberos negotiation failed: " + e);
         throw new CodedException(0, "Kerberos negotiation with [" + service + "] failed: " + Strings.defaultIfEmpty(CodedException.describe(e), e.toString()));
      }
   }
}
