package ZalnoRo;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not ADFS: a local server (JDK com.sun.net.httpserver) that replaces an ADFS identity
 * provider's IdP-initiated sign-on (/adfs/ls/IdpInitiatedSignOn.aspx?loginToRp=...).
 * Forms: a POST of UserName, Password and AuthMethod=FormsAuthentication with a user given to
 * addUser answers 302 back to the sign-on URL with a session cookie (MSISAuth); the GET with that
 * cookie answers the page that posts a SAMLResponse (a base64 SAML 2.0 response for the user and
 * the relying party) to the relying party. Wrong credentials answer the login page again.
 * Windows sign-in (SPNEGO): a GET without cookie answers 401 "WWW-Authenticate: Negotiate"; the
 * GET again with "Authorization: Negotiate token" answers the SAMLResponse page for the client
 * when its SpnegoAcceptor takes the token: with a keytab given to acceptKerberos, a good Kerberos
 * ticket for the service (the user is the client's principal); else, checking no ticket, any
 * SPNEGO initial token (the user "negotiated").
 * The assertions it issued are remembered (issued()).
 * Alone: java -cp target/test-classes ZalnoRo.AdfsStandIn [port] (user "user", password "secret")
 */
public class AdfsStandIn extends StandInServer {
   private final Map<String, String> users = new ConcurrentHashMap<String, String>();
   private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
   private final Set<String> assertions = ConcurrentHashMap.newKeySet();
   private volatile SpnegoAcceptor negotiate = new SpnegoAcceptor();

   public AdfsStandIn(int port) throws IOException {
      super(port, null);
   }

   public void addUser(String user, String password) {
      this.users.put(user, password);
   }

   /**
    * Windows sign-ins take only tokens with Kerberos tickets that the acceptor (with a keytab)
    * accepts.
    */
   public void acceptKerberos(SpnegoAcceptor acceptor) {
      this.negotiate = acceptor;
   }

   /**
    * Whether the SAMLResponse value was issued here.
    */
   public boolean issued(String assertion) {
      return this.assertions.contains(assertion);
   }

   @Override
   protected void handle(HttpExchange x) throws Exception {
      if (!x.getRequestURI().getPath().equalsIgnoreCase("/adfs/ls/IdpInitiatedSignOn.aspx")) {
         send(x, 404, "text/plain", "Not found.".getBytes(StandardCharsets.UTF_8));
         return;
      }
      String relyingParty = query(x).getOrDefault("loginToRp", "");
      String here = x.getRequestURI().toString();
      if ("POST".equals(x.getRequestMethod())) {
         Map<String, String> form = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
         String user = form.getOrDefault("UserName", "");
         if ("FormsAuthentication".equals(form.get("AuthMethod")) && this.users.containsKey(user) && this.users.get(user).equals(form.get("Password"))) {
            String session = UUID.randomUUID().toString();
            this.sessions.put(session, user);
            x.getResponseHeaders().add("Set-Cookie", "MSISAuth=" + session + "; path=/adfs; HttpOnly");
            x.getResponseHeaders().set("Location", here);
            send(x, 302, null, null);
         } else {
            this.loginPage(x, "Incorrect user ID or password.");
         }
         return;
      }
      String cookie = x.getRequestHeaders().getFirst("Cookie");
      String session = cookie == null || !cookie.contains("MSISAuth=") ? null : cookie.substring(cookie.indexOf("MSISAuth=") + 9).split(";")[0];
      String auth = x.getRequestHeaders().getFirst("Authorization");
      String client = auth != null && auth.startsWith("Negotiate ") ? this.negotiate.accept(Base64.getDecoder().decode(auth.substring(10).trim())) : null;
      if (session != null && this.sessions.containsKey(session)) {
         this.assertionPage(x, this.sessions.remove(session), relyingParty);
      } else if (client != null) {
         this.assertionPage(x, client, relyingParty);
      } else if (auth == null) {
         x.getResponseHeaders().set("WWW-Authenticate", "Negotiate");
         this.loginPage(x, null);
      } else {
         send(x, 401, "text/plain", "The Negotiate token was not accepted.".getBytes(StandardCharsets.UTF_8));
      }
   }

   private void loginPage(HttpExchange x, String error) throws IOException {
      String page = "<html><body><form method=\"post\" id=\"loginForm\"><input name=\"UserName\"/><input name=\"Password\" type=\"password\"/><input name=\"AuthMethod\" value=\"FormsAuthentication\" type=\"hidden\"/>"
            + (error == null ? "" : "<span id=\"errorText\">" + error + "</span>") + "</form></body></html>";
      send(x, x.getResponseHeaders().containsKey("WWW-Authenticate") ? 401 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
   }

   private void assertionPage(HttpExchange x, String user, String relyingParty) throws IOException {
      String id = "_" + UUID.randomUUID();
      String saml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"" + id + "\" Version=\"2.0\"><saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
            + "<saml:Issuer>" + this.getUrl() + "/adfs/services/trust</saml:Issuer><saml:Subject><saml:NameID>" + IbmStandIn.escape(user) + "</saml:NameID></saml:Subject>"
            + "<saml:Conditions><saml:AudienceRestriction><saml:Audience>" + IbmStandIn.escape(relyingParty) + "</saml:Audience></saml:AudienceRestriction></saml:Conditions></saml:Assertion></samlp:Response>";
      String value = Base64.getEncoder().encodeToString(saml.getBytes(StandardCharsets.UTF_8));
      this.assertions.add(value);
      String page = "<html><body onload=\"document.forms[0].submit()\"><form method=\"POST\" name=\"hiddenform\" action=\"" + IbmStandIn.escape(relyingParty)
            + "\"><input type=\"hidden\" name=\"SAMLResponse\" value=\"" + value.replace("+", "&#43;").replace("=", "&#61;") + "\" /></form></body></html>";
      send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
   }

   public static void main(String[] args) throws IOException {
      AdfsStandIn s = new AdfsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
      s.addUser("user", "secret");
      System.out.println("ADFS stand-in: SSOLoginURL=" + s.getUrl() + "/adfs/ls/;SSOUser=user;SSOPassword=secret;");
   }
}
