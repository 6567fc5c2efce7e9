package ZalnoRo;

/**
 * The settings a service client runs with: the action context it works for, the HTTP request
 * its calls go with, the site URL, timeout, credentials and authentication scheme, and further
 * options given as "Name=Value" lines (the client reads them by name; a line without "=" asks
 * for the value).
 */
public class ConnectorConfig {
   public static final String[] AUTH_SCHEMES = {"BASIC", "DIGEST", "PROPRIETARY", "NONE", "NTLM", "NEGOTIATE", "FORM_BASED", "SPONLINE"};
   protected ActionContext context;
   protected HttpRequest request;
   protected String siteUrl = "";
   protected String user = "";
   protected String password = "";
   protected String connectionPoolKey;
   protected int timeout = 60;
   protected int authScheme = 3;
   protected final Event options = new Event();

   public ActionContext getContext() {
      return this.context;
   }

   public void setContext(ActionContext context) {
      this.context = context;
   }

   public void setConnectionPoolKey(String key) {
      this.connectionPoolKey = key;
   }

   /**
    * The request the calls go with; a new one with the Timeout of this config when none is set.
    */
   public HttpRequest getRequest() {
      if (this.request == null) {
         this.request = new HttpRequest(new Event());
      }
      return this.request;
   }

   public void setRequest(HttpRequest request) {
      this.request = request;
   }

   /**
    * The header lines the client's requests carry when the request has none of its own.
    */
   public String getDefaultRequestSetting() {
      return null;
   }

   public void setSiteUrl(String siteUrl) {
      this.siteUrl = Strings.defaultIfEmpty(siteUrl, "");
   }

   public String getSiteUrl() {
      return this.siteUrl;
   }

   public void setTimeout(int seconds) {
      this.timeout = seconds;
      this.getRequest().getSettings().setValue("Timeout", String.valueOf(seconds));
   }

   public void setUser(String user) {
      this.user = Strings.defaultIfEmpty(user, "");
      this.getRequest().getSettings().setValue("User", this.user);
   }

   public void setPassword(String password) {
      this.password = Strings.defaultIfEmpty(password, "");
      this.getRequest().getSettings().setValue("Password", this.password);
   }

   /**
    * 0 BASIC, 1 DIGEST, 2 PROPRIETARY, 3 NONE, 4 NTLM, 5 NEGOTIATE, 6 FORM_BASED, 7 SPONLINE.
    */
   void setAuthScheme(int scheme) {
      if (scheme < 0 || scheme >= AUTH_SCHEMES.length) {
         throw new RequestException("The AuthScheme value '" + scheme + "' is invalid.");
      }
      this.authScheme = scheme;
      this.getRequest().setAuthSchemeName(AUTH_SCHEMES[scheme]);
   }

   /**
    * Sets an option ("Name=Value") or gives its value ("Name"; "" when unset).
    */
   public String addConfig(String line) {
      PropertyRequest p = new PropertyRequest(line);
      if (p.isGet()) {
         return Strings.defaultIfEmpty(this.options.getValue(p.getName()), "");
      }
      this.options.setValue(p.getName(), p.getText());
      return "";
   }

   public String config(String line) {
      return this.addConfig(line);
   }

   public String addOption(String line) {
      return this.addConfig(line);
   }

   public String setConfig(String line) {
      return this.addConfig(line);
   }

   public String getOption(String name) {
      return this.options.getValue(name);
   }

   /**
    * A call to the URL with a copy of this config's request: its settings (timeout, credentials,
    * proxy), header lines and authentication scheme.
    */
   protected HttpCall newCall(String url) {
      HttpRequest r = new HttpRequest(new Event(this.getRequest().getSettings()));
      r.setUrl(url);
      r.setAuthSchemeName(this.getRequest().getAuthScheme());
      r.setRequestSetting(Strings.defaultIfEmpty(this.getRequest().getRequestSetting(), this.getDefaultRequestSetting()));
      r.setFollowRedirects(Strings.toBoolean(this.options.getValue("FollowRedirects"), false));
      return new HttpCall(r);
   }

   /**
    * Sends the call (NEGOTIATE answers the server's challenge) and gives the text of the answer.
    */
   protected String execute(HttpCall call, String method) throws CollectorException {
      if (this.authScheme == 5) {
         return new HttpExecutor().executeNegotiate(call);
      }
      return new HttpExecutor().execute(call, method);
   }
}
