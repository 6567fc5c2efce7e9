package ZalnoRo;

/**
 * The single sign-on of a SharePoint storage session (AuthScheme ADFS): the cookies the session
 * got from the site before, else a sign-in at ADFS (AdfsAuthenticator) for the relying party
 * (RelyingParty of SSOProperties, else the site) whose SAML assertion is posted, as the
 * SAMLResponse form field that ADFS's answer page posts, to the relying party (to the site when
 * the relying party is no URL); the cookies the site answers with are kept in the session's
 * CacheStore by site, and its SharePoint requests carry them (the cookies input of
 * SharePointUtils). OKTA, OneLogin and PingFederate have no sign-in here and are refused.
 */
public class SharepointLogin {
   public static void applyPersistedCookies(ActionContext context, Event event, Connection connection) throws CollectorException {
      String scheme = event.getValue("authscheme");
      if (!Strings.matches(scheme, "ADFS")) {
         throw new ConfigException("SSO", "[" + scheme + "] No single sign-on through " + scheme + " is available for SharePoint; only AuthScheme=ADFS signs in.");
      }
      String site = event.getValue("SiteURL");
      String cookies = (String)connection.getCacheStore().get(cookieKey(site));
      if (Strings.isNullOrEmpty(cookies)) {
         cookies = signIn(context, connection, site, Strings.defaultIfEmpty(event.getValue("RelyingParty"), site));
         connection.getCacheStore().put(cookieKey(site), cookies);
      }
      event.setValue("cookies", cookies);
   }

   /**
    * The name the session keeps the cookies of the site under.
    */
   static String cookieKey(String site) {
      return "SPOnlineSecurityCookies " + Strings.defaultIfEmpty(site, "").replaceAll("/+$", "").toLowerCase();
   }

   /**
    * The cookies ("name=value; ...") that the site sets for the ADFS assertion.
    */
   private static String signIn(ActionContext context, Connection connection, String site, String relyingParty) throws CollectorException {
      String assertion = new AdfsAuthenticator(connection, relyingParty).authenticate(context);
      HttpRequest request = OperatorUtils.createRequest(connection);
      request.setUrl(relyingParty.matches("(?i)https?://.+") ? relyingParty : site);
      request.setContentType("application/x-www-form-urlencoded");
      request.getMaskedFields().add("SAMLResponse");
      HttpCall call = new HttpCall(request, false);
      call.addFormParameter("SAMLResponse", assertion);
      try {
         new HttpExecutor().execute(call, "POST");
      } finally {
         call.close();
      }
      StringBuilder cookies = new StringBuilder();
      // The Set-Cookie lines come joined by commas; a comma inside an Expires date is followed
      // by no "name=".
      for (String line : Strings.defaultIfEmpty(call.getHeaders().get("set-cookie"), "").split(",\\s*(?=[^;,=\\s]+=)")) {
         String pair = line.split(";")[0].trim();
         if (pair.indexOf('=') > 0) {
            cookies.append(cookies.length() > 0 ? "; " : "").append(pair);
         }
      }
      if (call.getStatusCode() >= 400 || cookies.length() == 0) {
         throw new ConfigException(String.valueOf(call.getStatusCode()), "The SharePoint site [" + request.getUrl() + "] did not take the ADFS sign-in: " + Strings.defaultIfEmpty(call.getResponseText(), "no session cookie was set."));
      }
      return cookies.toString();
   }
}
