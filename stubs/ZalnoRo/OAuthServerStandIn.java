package ZalnoRo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not a real sign-in service: a local OAuth 2.0 server on the JDK's
 * com.sun.net.httpserver, for tests and sqlline tries. It knows one client (id and secret given
 * at start).
 * GET /authorize?client_id=..&amp;response_type=code[&amp;redirect_uri=..][&amp;state=..] approves at
 * once: it issues a new code and redirects to redirect_uri with code and state (or answers
 * "code=..." when there is no redirect_uri).
 * POST /token (form, client_id and client_secret in it) exchanges a code it issued, once, for a
 * new access/refresh token pair (grant_type=authorization_code, redirect_uri as given at
 * /authorize), or a refresh token it issued, once, for a new pair (grant_type=refresh_token).
 * grant_type=urn:ietf:params:oauth:grant-type:jwt-bearer takes an assertion, a JWT signed
 * (RS256) by the key given to trustJwtKey for its issuer, for the audience of this /token URL and
 * not expired, for a new pair.
 * Anything else is refused with an OAuth error answer.
 * Alone: java -cp target/test-classes ZalnoRo.OAuthServerStandIn [port [clientId clientSecret]]
 */
public class OAuthServerStandIn {
   private final HttpServer server;
   private final String clientId;
   private final String clientSecret;
   private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
   private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
   private final Map<String, String> issued = new ConcurrentHashMap<String, String>();
   private final SecureRandom random = new SecureRandom();
   private final Map<String, java.security.PublicKey> jwtKeys = new ConcurrentHashMap<String, java.security.PublicKey>();

   public OAuthServerStandIn(int port, String clientId, String clientSecret) throws IOException {
      this.clientId = clientId;
      this.clientSecret = clientSecret;
      this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      this.server.createContext("/authorize", this::authorize);
      this.server.createContext("/token", this::token);
      this.server.start();
   }

   public String getUrl() {
      return "http://127.0.0.1:" + this.server.getAddress().getPort();
   }

   /**
    * The access token issued for this code or refresh token; null when none was.
    */
   public String issuedFor(String grant) {
      return this.issued.get(grant);
   }

   /**
    * Whether the access token was issued here; the storage stand-ins take only such tokens.
    */
   public boolean knows(String accessToken) {
      return this.issued.containsValue(accessToken);
   }

   /**
    * Takes JWT assertions of the issuer signed by the private key of this public key.
    */
   public void trustJwtKey(String issuer, java.security.PublicKey key) {
      this.jwtKeys.put(issuer, key);
   }

   /**
    * Whether the JWT is signed (RS256) by the key of its issuer, for this server's /token, and
    * not expired.
    */
   private boolean validJwt(String jwt) {
      try {
         String[] parts = jwt.split("\\.");
         java.util.Base64.Decoder decoder = java.util.Base64.getUrlDecoder();
         com.google.gson.JsonObject header = com.google.gson.JsonParser.parseString(new String(decoder.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
         com.google.gson.JsonObject claims = com.google.gson.JsonParser.parseString(new String(decoder.decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
         java.security.PublicKey key = this.jwtKeys.get(claims.get("iss").getAsString());
         if (key == null || !"RS256".equals(header.get("alg").getAsString()) || !(this.getUrl() + "/token").equals(claims.get("aud").getAsString())
               || claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return false;
         }
         java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
         verifier.initVerify(key);
         verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
         return verifier.verify(decoder.decode(parts[2]));
      } catch (Exception e) {
         return false;
      }
   }

   public void stop() {
      this.server.stop(0);
   }

   private void authorize(HttpExchange x) throws IOException {
      Map<String, String> q = parse(x.getRequestURI().getRawQuery());
      if (!this.clientId.equals(q.get("client_id"))) {
         this.send(x, 400, error("invalid_client", "Unknown client."));
      } else if (!"code".equals(q.get("response_type"))) {
         this.send(x, 400, error("unsupported_response_type", "Only response_type=code is served."));
      } else {
         String code = this.newToken();
         String redirect = q.get("redirect_uri");
         this.codes.put(code, redirect == null ? "" : redirect);
         if (redirect == null) {
            this.send(x, 200, "code=" + code);
            return;
         }
         String state = q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8);
         x.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + state);
         x.sendResponseHeaders(302, -1);
         x.close();
      }
   }

   private void token(HttpExchange x) throws IOException {
      Map<String, String> f = parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String grant = f.get("grant_type");
      String key;
      if (!"POST".equals(x.getRequestMethod()) || !this.clientId.equals(f.get("client_id")) || !this.clientSecret.equals(f.get("client_secret"))) {
         this.send(x, 401, error("invalid_client", "Client authentication failed."));
         return;
      } else if ("authorization_code".equals(grant)) {
         key = f.get("code");
         String redirect = key == null ? null : this.codes.remove(key);
         if (redirect == null || !redirect.isEmpty() && !redirect.equals(f.get("redirect_uri"))) {
            this.send(x, 400, error("invalid_grant", "The code was not issued here, is spent, or its redirect_uri differs."));
            return;
         }
      } else if ("urn:ietf:params:oauth:grant-type:jwt-bearer".equals(grant)) {
         key = f.get("assertion");
         if (key == null || !this.validJwt(key)) {
            this.send(x, 400, error("invalid_grant", "The assertion is not a JWT signed by a trusted issuer for this server, or it has expired."));
            return;
         }
      } else if ("refresh_token".equals(grant)) {
         key = f.get("refresh_token");
         if (key == null || !this.refreshTokens.remove(key)) {
            this.send(x, 400, error("invalid_grant", "The refresh token was not issued here or is spent."));
            return;
         }
      } else {
         this.send(x, 400, error("unsupported_grant_type", "The grant type is not served."));
         return;
      }
      String access = this.newToken();
      String refresh = this.newToken();
      this.issued.put(key, access);
      this.refreshTokens.add(refresh);
      this.send(x, 200, "{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"" + refresh + "\"}");
   }

   private String newToken() {
      byte[] bytes = new byte[18];
      this.random.nextBytes(bytes);
      return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
   }

   private static String error(String code, String description) {
      return "{\"error\":\"" + code + "\",\"error_description\":\"" + description + "\"}";
   }

   private void send(HttpExchange x, int status, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      x.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
      x.sendResponseHeaders(status, bytes.length);
      x.getResponseBody().write(bytes);
      x.close();
   }

   static Map<String, String> parse(String text) {
      Map<String, String> values = new HashMap<String, String>();
      for (String pair : text == null ? new String[0] : text.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
         }
      }
      return values;
   }

   public static void main(String[] args) throws IOException {
      OAuthServerStandIn s = new OAuthServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 2 ? args[1] : "client", args.length > 2 ? args[2] : "secret");
      System.out.println("OAuth stand-in: OAuthAuthorizationURL=" + s.getUrl() + "/authorize;OAuthAccessTokenURL=" + s.getUrl() + "/token;OAuthClientId=" + s.clientId + ";OAuthClientSecret=" + s.clientSecret + ";");
   }
}
