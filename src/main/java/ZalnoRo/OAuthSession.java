package ZalnoRo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OAuth 2.0 state of a session and the requests that get it, from the connection's OAuth
 * properties: the authorization URL, and the token requests (form POSTs to the token URL) of the
 * authorization-code, refresh, client and password grants. The tokens a request gets become the
 * session's.
 */
public class OAuthSession implements CommandNode, OAuthResettable {
   private static final Map<String, String> grants = Map.of("CODE", "authorization_code", "REFRESH", "refresh_token", "CLIENT", "client_credentials", "PASSWORD", "password", "JWT", "urn:ietf:params:oauth:grant-type:jwt-bearer");
   private final Connection connection;
   private String accessToken;
   private String refreshToken;

   public OAuthSession(Connection connection) {
      this.connection = connection;
      this.accessToken = connection.getString("OAuthAccessToken");
      this.refreshToken = connection.getString("OAuthRefreshToken");
   }

   public String getAccessToken() {
      return this.accessToken;
   }

   public String getRefreshToken() {
      return this.refreshToken;
   }

   /**
    * OAuthAuthorizationURL with the client id, the callback URL and the parameters given in its
    * query.
    */
   public String getAuthorizationUrl(Map<String, String> parameters) throws CollectorException {
      String url = this.connection.getString("OAuthAuthorizationURL");
      if (Strings.isNullOrEmpty(url)) {
         throw new CollectorException("OAuth", "The OAuthAuthorizationURL connection property is not set.");
      }
      Map<String, String> query = new LinkedHashMap<String, String>();
      query.put("client_id", this.connection.getString("OAuthClientId"));
      query.put("redirect_uri", this.connection.getString("CallbackURL"));
      query.putAll(parameters);
      return url + (url.contains("?") ? "&" : "?") + StringUtils.formEncode(query);
   }

   /**
    * Asks the token URL (OAuthRefreshTokenURL for a refresh, when set) for tokens with the grant
    * (CODE, REFRESH, CLIENT, PASSWORD or JWT), the client's credentials, OAuthParams and the
    * parameters given, then postData when there is one. Returns the values of the answer.
    */
   public Event requestToken(String grant, Map<String, String> parameters, String postData) throws CollectorException {
      String grantType = grants.get(grant.toUpperCase());
      if (grantType == null) {
         throw new CollectorException("OAuth", "The grant type [" + grant + "] is not supported.");
      }
      String url = this.connection.getString(grantType.equals("refresh_token") ? "OAuthRefreshTokenURL" : "OAuthAccessTokenURL", this.connection.getString("OAuthAccessTokenURL"));
      if (Strings.isNullOrEmpty(url)) {
         throw new CollectorException("OAuth", "The OAuthAccessTokenURL connection property is not set.");
      }
      Map<String, String> form = new LinkedHashMap<String, String>();
      form.put("grant_type", grantType);
      form.put("client_id", this.connection.getString("OAuthClientId"));
      form.put("client_secret", this.connection.getString("OAuthClientSecret"));
      if (grantType.equals("authorization_code") && this.connection.getBoolean("OAuthIncludeCallbackURL", true)) {
         form.put("redirect_uri", this.connection.getString("CallbackURL"));
      }
      if (grantType.equals("password")) {
         form.put("username", this.connection.getString("User"));
         form.put("password", this.connection.getString("Password"));
      }
      for (String pair : this.connection.getString("OAuthParams", "").split(",")) {
         if (pair.indexOf('=') > 0) {
            form.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
         }
      }
      form.putAll(parameters);
      String body = StringUtils.formEncode(form) + (Strings.isNullOrEmpty(postData) ? "" : "&" + postData);
      HttpResponse<String> response;
      try {
         response = HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json").POST(java.net.http.HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
      } catch (Exception e) {
         throw new CollectorException("OAuth", "The OAuth token request to " + url + " failed: " + e.getMessage(), e);
      }
      JsonObject json;
      try {
         JsonElement parsed = JsonParser.parseString(response.body());
         json = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
      } catch (RuntimeException e) {
         json = new JsonObject();
      }
      if (response.statusCode() / 100 != 2 || !json.has("access_token")) {
         String error = json.has("error") ? json.get("error").getAsString() + (json.has("error_description") ? ": " + json.get("error_description").getAsString() : "") : response.body().trim();
         throw new CollectorException("OAuth", "The OAuth token request was refused (HTTP " + response.statusCode() + "): " + error);
      }
      Event answer = new Event();
      for (Map.Entry<String, JsonElement> e : json.entrySet()) {
         answer.setValue(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
      }
      this.accessToken = answer.getValue("access_token");
      this.refreshToken = Strings.defaultIfEmpty(answer.getValue("refresh_token"), this.refreshToken);
      return answer;
   }

   /**
    * Gets the session's tokens: with AuthScheme OAuthJWT by the JWT bearer grant (a JwtAssertion),
    * else by the code grant with OAuthVerifier when it is set, else by a refresh.
    */
   public void connect() throws CollectorException {
      String verifier = this.connection.getString("OAuthVerifier");
      if ("OAuthJWT".equalsIgnoreCase(this.connection.getString("AuthScheme"))) {
         this.requestToken("JWT", Map.of("assertion", JwtAssertion.create(this.connection, this.connection.getString("OAuthAccessTokenURL"))), null);
      } else if (Strings.isNullOrEmpty(verifier)) {
         this.refresh();
      } else {
         this.requestToken("CODE", Map.of("code", verifier), null);
      }
   }

   /**
    * Exchanges the session's refresh token for new tokens.
    */
   public void refresh() throws CollectorException {
      if (Strings.isNullOrEmpty(this.refreshToken)) {
         throw new CollectorException("OAuth", "The session has no OAuth refresh token: set OAuthRefreshToken or OAuthVerifier.");
      }
      this.requestToken("REFRESH", Map.of("refresh_token", this.refreshToken), null);
   }

   /**
    * Drops the access token; the refresh token stays, so a refresh can get a new one.
    */
   @Override
   public void reset() {
      this.accessToken = null;
   }

   @Override
   public CommandNode next() {
      return null;
   }
}
