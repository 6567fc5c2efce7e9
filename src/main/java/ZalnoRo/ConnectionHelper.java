package ZalnoRo;

import java.util.ArrayList;

/**
 * Hands the proxy, firewall, TLS and log settings of a storage session to a client (as "Name=value"
 * configuration settings, which its requests are sent with), and writes the client's log with the
 * secrets of the session left out.
 */
public class ConnectionHelper {
   /** A client that takes proxy settings. */
   public interface ProxyOptions {
      void setConfig(String setting);
   }

   /** A client that takes firewall (tunnel) settings. */
   public interface FirewallOptions {
      void setConfig(String setting);
   }

   /** A client that takes TLS settings. */
   public interface SslOptions {
      void setConfig(String setting);
   }

   /** A client that takes log settings. */
   public interface LogOptions {
      void setConfig(String setting);
   }

   private static final String[] SECRETS = {"Password", "AccessKey", "SecretKey", "token", "ProxyPassword", "FirewallPassword", "AzureSharedAccessSignature", "OAuthClientSecret"};

   /**
    * The secret values of the session (passwords, keys, tokens), which logs leave out.
    */
   public static ArrayList<String> getMaskedValues(FileListingRequest session) {
      ArrayList<String> values = new ArrayList<String>();
      for (String name : SECRETS) {
         String value = session.getProperty(name);
         if (!Strings.isNullOrEmpty(value)) {
            values.add(value);
         }
      }
      return values;
   }

   public static void applyProxy(ProxyOptions client, FileListingRequest session) {
      apply(session, new String[] {"ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword"}, client::setConfig);
   }

   public static void applyFirewall(FirewallOptions client, FileListingRequest session) {
      apply(session, new String[] {"FirewallType", "FirewallServer", "FirewallPort", "FirewallUser", "FirewallPassword"}, client::setConfig);
   }

   public static void applySsl(SslOptions client, FileListingRequest session) {
      apply(session, new String[] {"SSLServerCert"}, client::setConfig);
   }

   public static void applyLogging(LogOptions client, FileListingRequest session) {
      apply(session, new String[] {"Logfile", "Verbosity"}, client::setConfig);
   }

   private static void apply(FileListingRequest session, String[] names, java.util.function.Consumer<String> client) {
      for (String name : names) {
         if (!Strings.isNullOrEmpty(session.getProperty(name))) {
            client.accept(name + "=" + session.getProperty(name));
         }
      }
   }

   /**
    * Writes the message and its data to the log file when the level is at most the session's
    * Verbosity (1 by default), the masked values replaced by stars.
    */
   public static void writeLog(FileListingRequest session, ArrayList<String> masked, String logFile, int level, String message, String data) {
      if (level > Strings.parseInt(session.getProperty("Verbosity"), 1)) {
         return;
      }
      String line = message + (Strings.isNullOrEmpty(data) ? "" : " " + data);
      for (String secret : masked) {
         line = line.replace(secret, "********");
      }
      LogWriter.write(logFile, level, line);
   }
}
