package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcedureServicesTest {
   @TempDir
   Path folder;

   @Test
   void oauthProceduresAgainstTheStandIn() throws Exception {
      OAuthServerStandIn server = new OAuthServerStandIn(0, "app", "app-secret");
      String url = "jdbc:csv:URI=" + this.folder + ";OAuthClientId=app;OAuthClientSecret=app-secret;CallbackURL=http://127.0.0.1/back;OAuthAuthorizationURL="
            + server.getUrl() + "/authorize;OAuthAccessTokenURL=" + server.getUrl() + "/token;OAuthRefreshTokenURL=" + server.getUrl() + "/token;";
      try (Connection c = DriverManager.getConnection(url)) {
         CallableStatement auth = c.prepareCall("{call GetOAuthAuthorizationURL(State => ?)}");
         auth.setString(1, "s1");
         auth.execute();
         String authUrl = auth.getString("URL");
         assertTrue(authUrl.startsWith(server.getUrl() + "/authorize?client_id=app&redirect_uri="), authUrl);
         HttpURLConnection approve = (HttpURLConnection)URI.create(authUrl).toURL().openConnection();
         approve.setInstanceFollowRedirects(false);
         String location = approve.getHeaderField("Location");
         assertTrue(location.endsWith("&state=s1"), location);
         String code = location.substring(location.indexOf("code=") + 5, location.indexOf("&state"));

         CallableStatement token = c.prepareCall("{call GetOAuthAccessToken(Verifier => ?)}");
         token.setString(1, code);
         token.execute();
         assertEquals(server.issuedFor(code), token.getString("OAuthAccessToken"));
         assertEquals("3600", token.getString("ExpiresIn"));
         String refreshToken = token.getString("OAuthRefreshToken");

         CallableStatement refresh = c.prepareCall("{call RefreshOAuthAccessToken(OAuthRefreshToken => ?)}");
         refresh.setString(1, refreshToken);
         refresh.execute();
         assertEquals(server.issuedFor(refreshToken), refresh.getString("OAuthAccessToken"));
         assertNotEquals(token.getString("OAuthAccessToken"), refresh.getString("OAuthAccessToken"));

         // The code is spent, so a second exchange is refused, as is a code never issued.
         SQLException e = assertThrows(SQLException.class, token::execute);
         assertTrue(e.getMessage().contains("invalid_grant"), e.getMessage());
         token.setString(1, "nosuchcode");
         assertThrows(SQLException.class, token::execute);

         // OAUTH REFRESH exchanges the session's refresh token, the one the session got last.
         String last = refresh.getString("OAuthRefreshToken");
         c.createStatement().execute("OAUTH REFRESH");
         assertNotNull(server.issuedFor(last));
      } finally {
         server.stop();
      }
   }

   @Test
   void licenceProceduresReportTheRefusal() throws Exception {
      LicenseServerStandIn server = new LicenseServerStandIn(0);
      Path file = this.folder.resolve("licence.lic");
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";LicenseServerURL=" + server.getUrl() + ";")) {
         CallableStatement activate = c.prepareCall("{call SYS_ACTIVATELICENSE(ProductKey => ?, FileLocation => ?)}");
         activate.setString(1, "KEY");
         activate.setString(2, file.toString());
         SQLException e = assertThrows(SQLException.class, activate::execute);
         assertTrue(e.getMessage().contains("refused the request (HTTP 403)"), e.getMessage());
         CallableStatement trial = c.prepareCall("{call SYS_INSTALLTRIALLICENSE(Name => ?, Email => ?, FileLocation => ?)}");
         trial.setString(1, "Ann");
         trial.setString(2, "ann@example.org");
         trial.setString(3, file.toString());
         assertThrows(SQLException.class, trial::execute);
         assertFalse(Files.exists(file));
         assertEquals("No license installed.", LicenseManager.getLicense());
      } finally {
         server.stop();
      }
   }

   @Test
   void aProcedureWithoutARequiredInputGivesTheDriversError() throws Exception {
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder)) {
         SQLException e = assertThrows(SQLException.class, () -> c.prepareCall("{call RefreshOAuthAccessToken()}").execute());
         assertEquals("The input [OAuthRefreshToken] is required.", e.getMessage());
      }
   }

   @Test
   void authenticateUserFailsWithItsErrorWhereNoServletHostHandsInTheRequest() throws Exception {
      Files.writeString(this.folder.resolve("AuthenticateUser.rsb"), "<rsb:script><rsb:info title=\"AuthenticateUser\"><input name=\"username\"/><input name=\"password\"/></rsb:info><rsb:push op=\"AuthenticateUserOperation\"/></rsb:script>");
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";Location=" + this.folder)) {
         SQLException e = assertThrows(SQLException.class, () -> c.prepareCall("{call AuthenticateUser(username => 'ann', password => 'pw')}").execute());
         assertEquals("rsbAuthenticateUser", ((CollectorException)e.getCause()).getCode());
      }
   }

   @Test
   void listConnectorsReadsTheManifestOfAnAssemblyPushedFromALocationScript() throws Exception {
      java.util.jar.Manifest manifest = new java.util.jar.Manifest();
      manifest.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
      manifest.getMainAttributes().putValue("Company", "Acme");
      manifest.getMainAttributes().putValue("Implementation-Version", "2.1");
      Path jar = this.folder.resolve("extra.jar");
      new java.util.jar.JarOutputStream(Files.newOutputStream(jar), manifest).close();
      Files.writeString(this.folder.resolve("ListConnectors.rsb"), "<rsb:script><rsb:info title=\"ListConnectors\"><input name=\"assembly\"/><input name=\"connector\"/></rsb:info><rsb:push op=\"ConnectorListOperation\"/></rsb:script>");
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";Location=" + this.folder)) {
         CallableStatement list = c.prepareCall("{call ListConnectors(assembly => ?)}");
         list.setString(1, jar.toString());
         java.sql.ResultSet rs = list.executeQuery();
         assertTrue(rs.next());
         assertEquals("extra.jar external Acme 2.1 ", rs.getString("library") + " " + rs.getString("connector") + " " + rs.getString("Company") + " " + rs.getString("Version") + " " + rs.getString("keywords"));
         assertFalse(rs.next());
         CallableStatement other = c.prepareCall("{call ListConnectors(assembly => ?, connector => 'csv*')}");
         other.setString(1, jar.toString());
         assertFalse(other.executeQuery().next());
      }
   }
}
