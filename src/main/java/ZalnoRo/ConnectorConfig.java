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
    * proxy), header lines, cookies and authentication scheme.
    */
   protected HttpCall newCall(String url) {
      HttpRequest r = new HttpRequest(new Event(this.getRequest().getSettings()));
      r.setUrl(url);
      r.setAuthSchemeName(this.getRequest().getAuthScheme());
      r.setRequestSetting(Strings.defaultIfEmpty(this.getRequest().getRequestSetting(), this.getDefaultRequestSetting()));
      r.setFollowRedirects(Strings.toBoolean(this.options.getValue("FollowRedirects"), false));
      this.getRequest().getHeaders().stream().filter(h -> h[0].equalsIgnoreCase("Cookie")).forEach(h -> r.setHeader(h[0], h[1]));
      return new HttpCall(r);
   }

   /**
    * Sends the call (NEGOTIATE answers the server's challenge) and gives the text of the answer.
    */
   protected String execute(HttpCall call, String method) throws CollectorException {
      return new HttpExecutor().execute(call, method);
   }

   /**
    * The OAuth version a connector signs in with.
    */
   public enum AuthType {
      OAUTH2
   }

   protected ConnectionParameters connection;
   protected ConnectionSettings settings;
   protected String oAuthAuthEndpoint;
   protected String oAuthTokenEndpoint;
   protected AuthType oAuthGrantType;
   protected String oAuthClientId;
   protected String oAuthClientSecret;
   /**
    * Whether the OAuth callback goes to this machine (CallbackURL http://localhost when unset).
    */
   protected boolean localhost;

   /**
    * Configures a storage connector on the connection: the properties it registers go to its
    * settings, its OAuth endpoints, client and callback become the connection's OAuth
    * properties where those are unset.
    */
   public void configure(ActionContext context, ConnectionParameters connection, ConnectionSettings settings) throws ConfigException {
      this.initialize(context, connection, settings);
      this.applyProperties();
   }

   protected void initialize(ActionContext context, ConnectionParameters connection, ConnectionSettings settings) {
      this.context = context;
      this.connection = connection;
      this.settings = settings;
   }

   /**
    * The name a registered property is kept under in the settings.
    */
   protected String mapParameterName(String name) {
      return name;
   }

   protected void registerProperty(String name) throws ConfigException {
      this.registerChoiceProperty(name, false, null);
   }

   protected void registerRequiredProperty(String name, boolean required) throws ConfigException {
      this.registerChoiceProperty(name, required, null);
   }

   /**
    * A property that takes one of the comma-separated choices, the first when it is unset.
    */
   protected void registerChoices(String name, String choices) throws ConfigException {
      this.registerChoiceProperty(name, false, choices);
      if (Strings.isNullOrEmpty(this.settings.get(this.mapParameterName(name)))) {
         this.settings.put(this.mapParameterName(name), choices.split(",")[0].trim());
      }
   }

   /**
    * Takes the property's value (the settings', else the connection's) into the settings under
    * its mapped name, unless they hold one there; a required property must have a value.
    */
   protected void registerChoiceProperty(String name, boolean required, String choices) throws ConfigException {
      String value = Strings.defaultIfEmpty(this.settings.get(name), this.connection.getParameter(name));
      if (required && Strings.isNullOrEmpty(value) && Strings.isNullOrEmpty(this.settings.get(this.mapParameterName(name)))) {
         throw new ConfigException("Connection", "The " + name + " connection property is required.");
      }
      if (!Strings.isNullOrEmpty(value) && Strings.isNullOrEmpty(this.settings.get(this.mapParameterName(name)))) {
         this.settings.put(this.mapParameterName(name), value);
      }
   }

   protected void applyProperties() {
      if (this.oAuthGrantType == AuthType.OAUTH2) {
         this.setDefault("OAuthAuthorizationURL", this.oAuthAuthEndpoint);
         this.setDefault("OAuthAccessTokenURL", this.oAuthTokenEndpoint);
      }
      this.setDefault("OAuthClientId", this.oAuthClientId);
      this.setDefault("OAuthClientSecret", this.oAuthClientSecret);
      if (this.localhost) {
         this.setDefault("CallbackURL", "http://localhost");
      }
   }

   private void setDefault(String name, String value) {
      if (Strings.isNullOrEmpty(this.connection.getParameter(name)) && !Strings.isNullOrEmpty(value)) {
         this.connection.setProperty(name, value);
      }
   }
}
