package ZalnoRo;

/**
 * Gives the SharePoint operations the connection's settings as the inputs they read: siteurl
 * (StorageBaseURL, else SharepointUrl or URL), user, password, authscheme, edition (from
 * SharePointEdition, as "sharepointonline" or "sharepointonpremise"), timeout, usesso,
 * ssodomain, logfile, verbosity, kerberosspn and kerberosconfig, and cookies: those the
 * session's ADFS sign-in got from the site (SharepointLogin). A value the operation has already
 * is kept.
 */
public class SharePointConnectionConfig {
   private static final String[][] NAMES = {{"user", "User"}, {"password", "Password"}, {"authscheme", "AuthScheme"}, {"timeout", "Timeout"}, {"usesso", "UseSSO"},
         {"ssodomain", "SSODomain"}, {"logfile", "Logfile"}, {"verbosity", "Verbosity"}, {"kerberosspn", "KerberosSPN"}, {"kerberosconfig", "KerberosConfig"}};

   public static void applyConnectionSettings(ActionContext context, Event values, Connection connection) {
      if (connection == null) {
         return;
      }
      setIfEmpty(values, "siteurl", first(connection, "StorageBaseURL", "SharepointUrl", "URL"));
      for (String[] n : NAMES) {
         setIfEmpty(values, n[0], connection.getParameter(n[1]));
      }
      String edition = first(connection, "SharePointEdition", "Edition");
      if (!Strings.isNullOrEmpty(edition)) {
         setIfEmpty(values, "edition", edition.replace(" ", "").toLowerCase());
      }
      setIfEmpty(values, "cookies", (String)connection.getCacheStore().get(SharepointLogin.cookieKey(values.getValue("siteurl"))));
   }

   private static String first(Connection connection, String... names) {
      for (String name : names) {
         if (!Strings.isNullOrEmpty(connection.getParameter(name))) {
            return connection.getParameter(name);
         }
      }
      return null;
   }

   private static void setIfEmpty(Event values, String name, String value) {
      if (Strings.isNullOrEmpty(values.getValue(name)) && !Strings.isNullOrEmpty(value)) {
         values.setValue(name, value);
      }
   }
}
