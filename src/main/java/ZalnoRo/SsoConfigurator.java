package ZalnoRo;

/**
 * Single sign-on settings of a storage session and of the identity providers' sign-in.
 */
public class SsoConfigurator {
   /**
    * Puts the pairs of the connection's SSOProperties (RelyingParty, Domain...) on the storage
    * session's settings where those have no value.
    */
   public static void configure(ConnectionParameters connection, Event event) throws CollectorException {
      for (String pair : Strings.defaultIfEmpty(connection.getParameter("SSOProperties"), "").split(";")) {
         int eq = pair.indexOf('=');
         if (eq > 0 && Strings.isNullOrEmpty(event.getValue(pair.substring(0, eq).trim()))) {
            event.setValue(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
         }
      }
   }

   /**
    * The connection's SSOProperties.
    */
   public static SsoConfig loadConfig(Connection connection) {
      return new SsoConfig(connection.getString("SSOProperties"));
   }

   /**
    * The base URL (scheme, host and port) of the identity provider's login: SSOLoginURL, else
    * the IdpUrl of SSOProperties; throws when neither is set.
    */
   public static String getIdpUrl(Connection connection, SsoConfig config, IdentityProvider provider) throws ConfigException {
      String url = Strings.defaultIfEmpty(connection.getString("SSOLoginURL"), config.get("IdpUrl"));
      if (Strings.isNullOrEmpty(url)) {
         throw new ConfigException("SSO", "[" + provider + "] The SSOLoginURL connection property must name the identity provider's login URL.");
      }
      java.net.URI uri = java.net.URI.create(url.trim());
      if (uri.getScheme() == null || uri.getRawAuthority() == null) {
         throw new ConfigException("SSO", "[" + provider + "] The SSOLoginURL connection property must name the identity provider's login URL.");
      }
      return uri.getScheme() + "://" + uri.getRawAuthority();
   }

   /**
    * SSOUser, else the User of SSOProperties, else User.
    */
   public static String getUsername(Connection connection, SsoConfig config) {
      return Strings.defaultIfEmpty(connection.getString("SSOUser"), Strings.defaultIfEmpty(config.get("User"), connection.getString("User")));
   }

   /**
    * SSOPassword, else the Password of SSOProperties, else Password.
    */
   public static String getPassword(Connection connection, SsoConfig config) {
      return Strings.defaultIfEmpty(connection.getString("SSOPassword"), Strings.defaultIfEmpty(config.get("Password"), connection.getString("Password")));
   }

   /**
    * The SAML assertion of an identity provider's answer page: the value of its SAMLResponse form
    * field (HTML entities resolved); null when it has none.
    */
   public static String extractAssertion(String html) {
      java.util.regex.Matcher field = java.util.regex.Pattern.compile("<input[^>]*name=\"SAMLResponse\"[^>]*>", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(Strings.defaultIfEmpty(html, ""));
      if (!field.find()) {
         return null;
      }
      java.util.regex.Matcher value = java.util.regex.Pattern.compile("value=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(field.group());
      return !value.find() ? null : value.group(1).replace("&#43;", "+").replace("&#x2B;", "+").replace("&#61;", "=").replace("&#x3D;", "=").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
   }
}
