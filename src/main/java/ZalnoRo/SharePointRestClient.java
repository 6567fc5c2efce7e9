package ZalnoRo;

/**
 * The REST service of a SharePoint site (the site URL's _api/web): requests answered in OData
 * JSON (verbose), whose entities go to the parser. It signs in with the connection's OAuth access
 * token when there is one (got as the OAuth properties say), else with the user and password of
 * the scheme; dates come and go in UTC.
 */
public class SharePointRestClient extends UtcConnectorConfig {
   private final ODataJsonParser parser;

   public SharePointRestClient(ActionContext context, ODataJsonParser parser) {
      this.context = context;
      this.parser = parser;
   }

   /**
    * Takes the site, credentials and OAuth token of the context's connection.
    */
   public void initialize() throws CollectorException {
      SharePointUtils.applyConnectionSettings(this.context, this);
      Event signIn = new Event();
      ProviderConfigurator.applyRemote(signIn, this.context.getConnection());
      if (!Strings.isNullOrEmpty(signIn.getValue("token"))) {
         this.getRequest().setAuthorization("Bearer " + signIn.getValue("token"));
      }
   }

   @Override
   public String getDefaultRequestSetting() {
      return "Accept: application/json;odata=verbose";
   }

   /**
    * The URL of the site's REST service.
    */
   @Override
   public String getSiteUrl() {
      return super.getSiteUrl().replaceAll("/+$", "") + "/_api/web";
   }

   /**
    * The values as they go in a URL's OData literals: each ' doubled, then URL-encoded.
    */
   public String[] escapeAll(String[] values) {
      String[] escaped = new String[values.length];
      for (int i = 0; i < values.length; i++) {
         escaped[i] = StringUtils.urlEncode(values[i].replace("'", "''")).replace("+", "%20");
      }
      return escaped;
   }

   /**
    * Sends the request and hands the answer's entities to the parser.
    */
   public void request(ActionContext context, String url, String method, String body) throws CollectorException {
      HttpCall call = this.newCall(url);
      call.getRequest().setAuthorization(this.getRequest().getAuthorization());
      call.getRequest().setErrorPaths(new java.util.Hashtable<String, String[]>(java.util.Map.of("errormessagepath", new String[] {"/error/message/value"})));
      if (body != null) {
         call.getRequest().setContentType("application/json;odata=verbose");
         call.setTextBody(body);
      }
      this.parser.parse(this.execute(call, method));
   }
}
