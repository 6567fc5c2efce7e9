package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SELECT on CSV files of the remote storages, against their stand-ins started here: sys_tables
 * lists the remote file, a query reads it. Sign-in is by the OAuth stand-in.
 */
class RemoteStorageTest {
   static final byte[] PEOPLE = "id,name\n1,Ann\n2,Bob\n".getBytes(StandardCharsets.UTF_8);
   OAuthServerStandIn oauth;

   @BeforeEach
   void signIn() throws Exception {
      this.oauth = new OAuthServerStandIn(0, "app", "app-secret");
   }

   @AfterEach
   void stop() {
      this.oauth.stop();
   }

   /**
    * The properties that sign in with a fresh code of the OAuth stand-in.
    */
   String oauthProperties() throws Exception {
      HttpURLConnection approve = (HttpURLConnection)URI.create(this.oauth.getUrl() + "/authorize?client_id=app&response_type=code&redirect_uri=http://127.0.0.1/back").toURL().openConnection();
      approve.setInstanceFollowRedirects(false);
      String location = approve.getHeaderField("Location");
      String code = location.substring(location.indexOf("code=") + 5);
      return "OAuthClientId=app;OAuthClientSecret=app-secret;CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthAccessTokenURL=" + this.oauth.getUrl() + "/token;OAuthVerifier=" + code + ";";
   }

   static List<String> column(ResultSet rs, String name) throws Exception {
      List<String> values = new ArrayList<String>();
      while (rs.next()) {
         values.add(rs.getString(name));
      }
      return values;
   }

   static void listsAndReads(String url) throws Exception {
      try (Connection c = DriverManager.getConnection(url)) {
         assertTrue(column(c.createStatement().executeQuery("SELECT TableName FROM sys_tables"), "TableName").contains("people.csv"));
         assertEquals(List.of("Bob"), column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
      }
   }

   @Test
   void googleCloudStorage() throws Exception {
      GoogleStandIn google = new GoogleStandIn(0, this.oauth::knows);
      try {
         google.putObject("bucket1", "data/people.csv", PEOPLE);
         listsAndReads("jdbc:csv:URI=gs://bucket1/data/;ProjectId=p1;GoogleCloudStorageURL=" + google.getUrl() + ";" + this.oauthProperties());
      } finally {
         google.stop();
      }
   }

   @Test
   void copyFileOfAnEmptyLocalFileCreatesTheObjectInGoogleCloudStorage(@TempDir Path local) throws Exception {
      GoogleStandIn google = new GoogleStandIn(0, this.oauth::knows);
      try {
         google.putObject("bucket1", "data/people.csv", PEOPLE);
         Path file = Files.write(local.resolve("empty.csv"), new byte[0]);
         try (Connection c = DriverManager.getConnection("jdbc:csv:URI=gs://bucket1/data/;ProjectId=p1;GoogleCloudStorageURL=" + google.getUrl() + ";" + this.oauthProperties())) {
            java.sql.CallableStatement copy = c.prepareCall("{call CopyFile(SourcePath => ?, DestinationPath => 'empty.csv')}");
            copy.setString(1, file.toString());
            assertEquals(List.of("true"), column(copy.executeQuery(), "Success"));
            assertArrayEquals(new byte[0], google.getObject("bucket1", "data/empty.csv"));
         }
      } finally {
         google.stop();
      }
   }

   @Test
   void aRemoteFileUriIsOneTableAndTheServiceErrorComesThrough() throws Exception {
      GoogleStandIn google = new GoogleStandIn(0, this.oauth::knows);
      try {
         google.putObject("bucket1", "data/people.csv", PEOPLE);
         String url = "jdbc:csv:URI=gs://bucket1/data/people.csv;ProjectId=p1;GoogleCloudStorageURL=" + google.getUrl() + ";";
         try (Connection c = DriverManager.getConnection(url + this.oauthProperties())) {
            assertEquals(List.of("Ann", "Bob"), column(c.createStatement().executeQuery("SELECT name FROM people"), "name"));
         }
         try (Connection c = DriverManager.getConnection(url + "OAuthAccessToken=not-issued;")) {
            java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeQuery("SELECT name FROM people"));
            assertTrue(e.getMessage().contains("[401] Invalid Credentials."), e.getMessage());
         }
      } finally {
         google.stop();
      }
   }

   /**
    * A storage that keeps an object gzip-encoded answers HEAD (the existence check) with that
    * encoding and no body.
    */
   @Test
   void aHeadAnswerDeclaringGzipWithNoBodyIsASuccess() throws Exception {
      com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", x -> {
         x.getResponseHeaders().set("Content-Encoding", "gzip");
         x.sendResponseHeaders(200, -1);
         x.close();
      });
      server.start();
      try {
         HttpRequest request = new HttpRequest();
         request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/bucket1/people.csv");
         HttpCall call = new HttpCall(request);
         try {
            call.sendHead();
            assertEquals(200, call.getStatusCode());
         } finally {
            call.close();
         }
      } finally {
         server.stop(0);
      }
   }

   @Test
   void googleCloudStorageSignedInByAJwt(@TempDir Path keys) throws Exception {
      java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      java.security.KeyPair pair = generator.generateKeyPair();
      Path pem = keys.resolve("key.pem");
      Files.writeString(pem, "-----BEGIN PRIVATE KEY-----\n" + java.util.Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
      this.oauth.trustJwtKey("reader@example.org", pair.getPublic());
      GoogleStandIn google = new GoogleStandIn(0, this.oauth::knows);
      try {
         google.putObject("bucket1", "people.csv", PEOPLE);
         listsAndReads("jdbc:csv:URI=gs://bucket1/;ProjectId=p1;GoogleCloudStorageURL=" + google.getUrl() + ";AuthScheme=OAuthJWT;OAuthJWTCertType=PEMKEY_FILE;OAuthJWTCert=" + pem
               + ";OAuthJWTIssuer=reader@example.org;OAuthClientId=app;OAuthClientSecret=app-secret;InitiateOAuth=GETANDREFRESH;OAuthAccessTokenURL=" + this.oauth.getUrl() + "/token;");
      } finally {
         google.stop();
      }
   }

   @Test
   void googleDrive() throws Exception {
      GoogleStandIn google = new GoogleStandIn(0, this.oauth::knows);
      try {
         google.putDriveFile("data/people.csv", PEOPLE);
         listsAndReads("jdbc:csv:URI=gdrive://data/;GoogleDriveURL=" + google.getUrl() + ";" + this.oauthProperties());
      } finally {
         google.stop();
      }
   }

   @Test
   void googleDriveListsTheFilesOfASubfolderOnce() throws Exception {
      GoogleStandIn google = new GoogleStandIn(0, this.oauth::knows);
      try {
         google.putDriveFile("data/people.csv", PEOPLE);
         google.putDriveFile("data/sub/more.csv", PEOPLE);
         try (Connection c = DriverManager.getConnection("jdbc:csv:URI=gdrive://data/;IncludeSubdirectories=true;GoogleDriveURL=" + google.getUrl() + ";" + this.oauthProperties())) {
            assertEquals(List.of("people.csv", "sub_more.csv"), column(c.createStatement().executeQuery("SELECT TableName FROM sys_tables ORDER BY TableName"), "TableName"));
         }
      } finally {
         google.stop();
      }
   }

   @Test
   void ibmObjectStorageByIamAndByHmac() throws Exception {
      IbmStandIn ibm = new IbmStandIn(0);
      try {
         ibm.addApiKey("key-1");
         ibm.addHmacKeys("ak", "sk");
         ibm.putObject("bucket1", "people.csv", PEOPLE);
         String url = "jdbc:csv:URI=ibmobjectstorage://bucket1/;Region=us-south;IBMObjectStorageURL=" + ibm.getUrl() + ";";
         listsAndReads(url + "AuthScheme=OAuth;ApiKey=key-1;IBMTokenURL=" + ibm.getUrl() + "/identity/token;");
         listsAndReads(url + "AuthScheme=HMAC;AccessKey=ak;SecretKey=sk;");
         try (Connection c = DriverManager.getConnection(url + "AuthScheme=HMAC;AccessKey=ak;SecretKey=wrong;")) {
            // a listing the storage refuses is an error, not an empty list of tables
            assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeQuery("SELECT TableName FROM sys_tables"));
         }
         ibm.putObject("bucket1", "x/people.csv", PEOPLE);
         ibm.putObject("bucket1", "a-longer-folder/people.csv", PEOPLE);
         for (String folder : new String[] {"x/", "a-longer-folder/"}) {
            try (Connection c = DriverManager.getConnection(url.replace("bucket1/", "bucket1/" + folder) + "AuthScheme=HMAC;AccessKey=ak;SecretKey=sk;")) {
               assertEquals(List.of("people.csv"), column(c.createStatement().executeQuery("SELECT TableName FROM sys_tables"), "TableName"));
               assertEquals(List.of("Bob"), column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
            }
         }
      } finally {
         ibm.stop();
      }
   }

   @Test
   void azureBlobAndDataLakeWithTheAccountKey() throws Exception {
      byte[] key = "account-key-bytes".getBytes(StandardCharsets.UTF_8);
      AzureStandIn azure = new AzureStandIn(0, "acct", key, this.oauth::knows);
      try {
         azure.putBlob("box1", "data/people.csv", PEOPLE);
         String account = "AzureStorageAccount=acct;AzureAccessKey=" + java.util.Base64.getEncoder().encodeToString(key) + ";";
         listsAndReads("jdbc:csv:URI=azureblob://box1/data/;AzureBlobURL=" + azure.getUrl() + ";" + account);
         listsAndReads("jdbc:csv:URI=abfss://box1/data/;AzureDataLakeURL=" + azure.getUrl() + ";" + account);
         // A Data Lake URI naming the file system and the account, without a path, lists its root.
         azure.putBlob("box2", "people.csv", PEOPLE);
         listsAndReads("jdbc:csv:URI=abfss://box2@acct.dfs.core.windows.net;AzureDataLakeURL=" + azure.getUrl() + ";" + account);
      } finally {
         azure.stop();
      }
   }

   @Test
   void azureBlobSignInEndpointsComeFromTenantAndEnvironmentAndTheAccountIsRequired() throws Exception {
      AzureStandIn azure = new AzureStandIn(0, "acct", new byte[] {1}, this.oauth::knows);
      try {
         String url = "jdbc:csv:URI=azureblob://box1/data/;AzureBlobURL=" + azure.getUrl() + ";AzureAccessKey=AQ==;";
         try (Connection c = DriverManager.getConnection(url + "AzureStorageAccount=acct;AzureTenant=contoso;AzureEnvironment=china;OAuthClientId=app;")) {
            java.sql.CallableStatement auth = c.prepareCall("{call GetOAuthAuthorizationURL()}");
            auth.execute();
            assertTrue(auth.getString("URL").startsWith("https://login.chinacloudapi.cn/contoso/oauth2/authorize?client_id=app&redirect_uri=http"), auth.getString("URL"));
         }
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> DriverManager.getConnection(url));
         assertEquals("The Account connection property is required.", e.getMessage());
      } finally {
         azure.stop();
      }
   }

   /**
    * Dropbox of a team member, whom each request selects (as the member, or as the admin).
    */
   @Test
   void dropboxReadsAndItsScriptsMoveAndShare(@TempDir Path scripts) throws Exception {
      DropboxStandIn dropbox = new DropboxStandIn(0, this.oauth::knows);
      try {
         dropbox.actForTeamMember("dbmid:m1");
         dropbox.putFile("/Data/people.csv", PEOPLE);
         String url = "jdbc:csv:URI=dropbox://Data/;DropboxAPIURL=" + dropbox.getUrl() + ";DropboxContentURL=" + dropbox.getUrl() + ";ImpersonateUserMode=user;ImpersonateUserId=dbmid:m1;";
         listsAndReads(url + this.oauthProperties());
         Files.writeString(scripts.resolve("MoveItem.rsb"), "<rsb:script><rsb:info title=\"MoveItem\"><input name=\"from_path\"/><input name=\"to_path\"/><output name=\"success\"/></rsb:info><rsb:push op=\"DropboxMoveAction\"/></rsb:script>");
         Files.writeString(scripts.resolve("ShareFolder.rsb"), "<rsb:script><rsb:info title=\"ShareFolder\"><input name=\"Path\"/><output name=\"name\"/></rsb:info><rsb:push op=\"ShareFolderCommand\"/></rsb:script>");
         try (Connection c = DriverManager.getConnection(url + "Location=" + scripts + ";" + this.oauthProperties())) {
            ResultSet moved = c.prepareCall("{call MoveItem(from_path => '/Data/people.csv', to_path => '/Out/people.csv')}").executeQuery();
            assertEquals(List.of("true"), column(moved, "success"));
            assertArrayEquals(PEOPLE, dropbox.getFile("/out/PEOPLE.csv"));
            assertEquals(List.of("Out"), column(c.prepareCall("{call ShareFolder(Path => '/Out')}").executeQuery(), "name"));
            assertTrue(dropbox.isShared("/Out/people.csv"));
            java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.prepareCall("{call MoveItem(from_path => '/Data/people.csv', to_path => '/Out/again.csv')}").executeQuery());
            assertEquals("The resource you tried to move was not found", e.getMessage());
         }
      } finally {
         dropbox.stop();
      }
   }

   @Test
   void copyFileOfALocalFileUploadsItToDropbox(@TempDir Path local) throws Exception {
      DropboxStandIn dropbox = new DropboxStandIn(0, this.oauth::knows);
      try {
         dropbox.actForTeamMember("dbmid:m1");
         Path file = Files.write(local.resolve("people.csv"), PEOPLE);
         String url = "jdbc:csv:URI=dropbox://Data/;DropboxAPIURL=" + dropbox.getUrl() + ";DropboxContentURL=" + dropbox.getUrl() + ";ImpersonateUserMode=admin;ImpersonateUserId=dbmid:m1;";
         try (Connection c = DriverManager.getConnection(url + this.oauthProperties())) {
            java.sql.CallableStatement copy = c.prepareCall("{call CopyFile(SourcePath => ?, DestinationPath => 'people.csv')}");
            copy.setString(1, file.toString());
            assertEquals(List.of("true"), column(copy.executeQuery(), "Success"));
            assertArrayEquals(PEOPLE, dropbox.getFile("/Data/people.csv"));
            assertEquals(List.of("Bob"), column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
         }
      } finally {
         dropbox.stop();
      }
   }

   @Test
   void box() throws Exception {
      BoxStandIn box = new BoxStandIn(0, this.oauth::knows);
      try {
         box.putFile("data/people.csv", PEOPLE);
         listsAndReads("jdbc:csv:URI=box://data/;BoxAPIURL=" + box.getUrl() + ";" + this.oauthProperties());
      } finally {
         box.stop();
      }
   }
}
