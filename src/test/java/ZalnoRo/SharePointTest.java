package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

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
 * SharePoint lists as tables through the driver, against SharePointStandIn: the table scripts in
 * Location push the SharePoint operations.
 */
class SharePointTest {
   static final String TABLE_SCRIPT = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"%s\"/>"
         + "<rsb:script method=\"GET\"><rsb:push op=\"SharePointItemsOperation\"/></rsb:script>"
         + "<rsb:script method=\"POST\"><rsb:push op=\"spsInsert\"/></rsb:script>"
         + "<rsb:script method=\"MERGE\"><rsb:push op=\"spsUpdate\"/></rsb:script>"
         + "<rsb:script method=\"DELETE\"><rsb:push op=\"spsDelete\"/></rsb:script></rsb:script>";
   @TempDir
   Path scripts;
   SharePointStandIn site;
   OAuthServerStandIn oauth;

   @BeforeEach
   void start() throws Exception {
      this.oauth = new OAuthServerStandIn(0, "app", "app-secret");
      this.site = SharePointStandIn.withStartingLists(0, "ann", "pw", this.oauth::knows);
      this.site.addItem("Tasks", "Title", "Write docs", "Status", "Open", "Hours", "3");
      this.site.addItem("Tasks", "Title", "Fix bug", "Status", "Done", "Hours", "5");
      this.site.addItem("Tasks", "Title", "Review", "Status", "Open", "Hours", "8");
      Files.writeString(this.scripts.resolve("Tasks.rsd"), String.format(TABLE_SCRIPT, "Tasks"));
   }

   @AfterEach
   void stop() {
      this.site.stop();
      this.oauth.stop();
   }

   Connection connect() throws Exception {
      return DriverManager.getConnection("jdbc:csv:URI=" + this.scripts + ";Location=" + this.scripts + ";StorageBaseURL=" + this.site.getUrl() + "/sites/demo;User=ann;Password=pw;AuthScheme=BASIC");
   }

   @Test
   void insertsUpdatesAndDeletesItemsInOneBatchEachAndFailsOnARefusedItem() throws Exception {
      try (Connection c = this.connect()) {
         assertEquals(2, c.createStatement().executeUpdate("INSERT INTO Tasks (Title, Status, Hours) VALUES ('Plan', 'Open', 2), ('Ship', 'Open', 1)"));
         assertEquals(List.of("4"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT SCOPE_IDENTITY() AS id"), "id"));
         assertEquals(3, c.createStatement().executeUpdate("UPDATE Tasks SET Status = 'Done' WHERE Hours < 4"));
         assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Tasks WHERE Title = 'Fix bug'"));
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeUpdate("INSERT INTO Tasks (Title, Status) VALUES (NULL, 'Open')"));
         assertTrue(e.getMessage().contains("The field Title is required."), e.getMessage());
         assertEquals(List.of("Write docs:Done", "Review:Open", "Plan:Done", "Ship:Done"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT Title || ':' || Status AS s FROM Tasks ORDER BY ID"), "s"));
      }
      this.site.addList("R&D", 100, "Note:Text");
      this.site.addItem("R&D", "Title", "x", "Note", "a");
      Files.writeString(this.scripts.resolve("R&D.rsd"), String.format(TABLE_SCRIPT, "R&amp;D"));
      try (Connection c = this.connect()) {
         // a list whose name has an ampersand
         assertEquals(1, c.createStatement().executeUpdate("UPDATE \"R&D\" SET Note = 'b' WHERE ID = 1"));
         assertEquals(List.of("b"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT Note FROM \"R&D\""), "Note"));
      }
   }

   static String procedure(String name, String op, String inputs, String outputs) {
      StringBuilder info = new StringBuilder();
      for (String i : inputs.split(",")) {
         info.append("<input name=\"").append(i).append("\"/>");
      }
      for (String o : outputs.split(",")) {
         info.append("<output name=\"").append(o).append("\"/>");
      }
      return "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"" + name + "\">" + info + "</rsb:info><rsb:push op=\"" + op + "\"/></rsb:script>";
   }

   @Test
   void listsFieldsAndViewsAndChangesAColumn() throws Exception {
      Files.writeString(this.scripts.resolve("ListFields.rsb"), procedure("ListFields", "ListFieldsCommand", "list", "name,type,displayname,iskey,termstoreid,termsetid,anchorid"));
      this.site.addList("Terms", 100, "Topic:TaxonomyFieldType");
      this.site.setFieldProperty("Terms", "Topic", "SspId", "store-1");
      this.site.setFieldProperty("Terms", "Topic", "AnchorId", "anchor-1");
      this.site.setFieldProperty("Terms", "Topic", "TermSetId", "set-1");
      Files.writeString(this.scripts.resolve("ListViews.rsb"), procedure("ListViews", "ListViewsAction", "list,viewid", "viewid,name,fields,IsDefault,query"));
      Files.writeString(this.scripts.resolve("ChangeColumn.rsb"), procedure("ChangeColumn", "UpdateListColumn", "list,ColumnName,DisplayName", "Result"));
      Files.writeString(this.scripts.resolve("AddColumns.rsb"), procedure("AddColumns", "ColumnListCommand", "list,ColumnName,ColumnType", "Result"));
      try (Connection c = this.connect()) {
         ResultSet fields = c.createStatement().executeQuery("EXEC ListFields @list = 'Tasks'");
         assertTrue(fields.next());
         assertEquals("ID:Counter:true", fields.getString("name") + ":" + fields.getString("type") + ":" + fields.getString("iskey"));
         List<String> names = RemoteStorageTest.column(fields, "name");
         assertTrue(names.containsAll(List.of("Title", "Status", "Hours")), names.toString());
         ResultSet terms = c.createStatement().executeQuery("EXEC ListFields @list = 'Terms'");
         List<String> taxonomy = new ArrayList<String>();
         while (terms.next()) {
            taxonomy.add(terms.getString("name") + ":" + terms.getString("termstoreid") + "," + terms.getString("termsetid") + "," + terms.getString("anchorid"));
         }
         assertTrue(taxonomy.contains("Topic:store-1,set-1,anchor-1"), taxonomy.toString());
         ResultSet views = c.createStatement().executeQuery("EXEC ListViews @list = 'Tasks'");
         assertTrue(views.next());
         assertEquals("All Items:true", views.getString("name") + ":" + views.getString("IsDefault"));
         ResultSet view = c.createStatement().executeQuery("EXEC ListViews @list = 'Tasks', @viewid = '" + views.getString("viewid") + "'");
         assertTrue(view.next());
         assertEquals("All Items:ID,Title", view.getString("name") + ":" + view.getString("fields"));
         assertTrue(view.getString("query").contains("FieldRef Name=\"ID\""), view.getString("query"));
         ResultSet changed = c.createStatement().executeQuery("EXEC ChangeColumn @list = 'Tasks', @ColumnName = 'Status', @DisplayName = 'State'");
         assertTrue(changed.next());
         assertEquals("Success", changed.getString("Result"));
         ResultSet added = c.createStatement().executeQuery("EXEC AddColumns @list = 'Tasks', @ColumnName = 'Due', @ColumnType = 'datetime'");
         assertTrue(added.next());
         assertEquals("Success", added.getString("Result"));
         ResultSet after = c.createStatement().executeQuery("EXEC ListFields @list = 'Tasks'");
         List<String> shown = new ArrayList<String>();
         while (after.next()) {
            shown.add(after.getString("name") + "=" + after.getString("displayname") + ":" + after.getString("type"));
         }
         assertTrue(shown.containsAll(List.of("Status=State:Text", "Due=Due:DateTime")), shown.toString());
      }
   }

   @Test
   void givesAColumnADisplayNameWithAnAmpersandOrQuote() throws Exception {
      Files.writeString(this.scripts.resolve("ListFields.rsb"), procedure("ListFields", "ListFieldsCommand", "list", "name,type,displayname"));
      Files.writeString(this.scripts.resolve("ChangeColumn.rsb"), procedure("ChangeColumn", "UpdateListColumn", "list,ColumnName,DisplayName", "Result"));
      try (Connection c = this.connect()) {
         ResultSet changed = c.createStatement().executeQuery("EXEC ChangeColumn @list = 'Tasks', @ColumnName = 'Status', @DisplayName = 'Q & \"A\"'");
         assertTrue(changed.next());
         assertEquals("Success", changed.getString("Result"));
         assertFalse(changed.next());
         List<String> shown = new ArrayList<String>();
         ResultSet after = c.createStatement().executeQuery("EXEC ListFields @list = 'Tasks'");
         while (after.next()) {
            shown.add(after.getString("name") + "=" + after.getString("displayname"));
         }
         assertTrue(shown.contains("Status=Q & \"A\""), shown.toString());
      }
   }

   @Test
   void readsAddsDownloadsAndDeletesDocumentsOfALibrary() throws Exception {
      this.site.putFile("sites/demo/Documents/people.csv", "id,name\n1,Ann\n2,Bob\n".getBytes());
      Files.writeString(this.scripts.resolve("AddDocument.rsb"), procedure("AddDocument", "AddDocumentCommand", "library,file,name", "result"));
      Files.writeString(this.scripts.resolve("Download.rsb"), procedure("Download", "DownloadAttachmentAction", "remotefile", "filedata"));
      Path local = Files.writeString(this.scripts.resolve("notes.txt"), "first note");
      String url = "jdbc:csv:URI=sp://Documents/;Location=" + this.scripts + ";StorageBaseURL=" + this.site.getUrl() + "/sites/demo;User=ann;Password=pw;AuthScheme=BASIC";
      try (Connection c = DriverManager.getConnection(url)) {
         assertTrue(RemoteStorageTest.column(c.createStatement().executeQuery("SELECT TableName FROM sys_tables"), "TableName").contains("people.csv"));
         assertEquals(List.of("Bob"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
         ResultSet added = c.createStatement().executeQuery("EXEC AddDocument @library = 'Documents', @file = '" + local + "'");
         assertTrue(added.next());
         assertEquals("true", added.getString("result"));
         assertEquals("first note", new String(this.site.getFile("sites/demo/Documents/notes.txt")));
         ResultSet got = c.createStatement().executeQuery("EXEC Download @remotefile = 'Documents/notes.txt'");
         assertTrue(got.next());
         assertEquals("first note", new String(java.util.Base64.getDecoder().decode(got.getString("filedata"))));
         java.sql.CallableStatement delete = c.prepareCall("{call DeleteFile(Path => 'people.csv')}");
         delete.execute();
         assertEquals("true", delete.getString("Success"));
         assertNull(this.site.getFile("sites/demo/Documents/people.csv"));
      }
   }

   @Test
   void readsALibrarySignedInByAdfsAndRefusesAWrongPasswordOrAnotherProvider() throws Exception {
      AdfsStandIn adfs = new AdfsStandIn(0);
      try {
         adfs.addUser("ann", "pw1");
         this.site.trustAssertions(adfs::issued);
            this.site.putFile("sites/demo/Documents/people.csv", "id,name\n1,Ann\n2,Bob\n".getBytes());
         String url = "jdbc:csv:URI=sp://Documents/;AuthScheme=ADFS;SSOLoginURL=" + adfs.getUrl() + "/adfs/ls/;StorageBaseURL=" + this.site.getUrl() + "/sites/demo;User=ann;Password=pw1;";
         try (Connection c = DriverManager.getConnection(url)) {
            assertEquals(List.of("Bob"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
         }
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> DriverManager.getConnection(url + "SSOUser=ann;SSOPassword=wrong;"));
         assertTrue(e.getMessage().contains("Failed to parse SAML assertion response."), e.getMessage());
         e = assertThrows(java.sql.SQLException.class, () -> DriverManager.getConnection(url.replace("AuthScheme=ADFS", "AuthScheme=OKTA")));
         assertTrue(e.getMessage().contains("only AuthScheme=ADFS signs in"), e.getMessage());
      } finally {
         adfs.stop();
      }
   }

   /**
    * Against the KDC of .ci/kdc.sh (KRB5_TEST_* settings; skipped without them).
    */
   @Test
   void readsALibrarySignedInByKerberosAndRefusesAWrongPassword() throws Exception {
      org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("KRB5_TEST_CONF") != null, "no test KDC (KRB5_TEST_CONF)");
      this.site.acceptNegotiate(new SpnegoAcceptor(System.getenv("KRB5_TEST_KEYTAB"), System.getenv("KRB5_TEST_SPN")));
      this.site.putFile("sites/demo/Documents/people.csv", "id,name\n1,Ann\n2,Bob\n".getBytes());
      String url = "jdbc:csv:URI=sp://Documents/;AuthScheme=NEGOTIATE;StorageBaseURL=" + this.site.getUrl() + "/sites/demo;KerberosConfig=" + System.getenv("KRB5_TEST_CONF")
            + ";KerberosSPN=" + System.getenv("KRB5_TEST_SPN") + ";User=" + System.getenv("KRB5_TEST_USER") + ";";
      try (Connection c = DriverManager.getConnection(url + "Password=" + System.getenv("KRB5_TEST_PASSWORD"))) {
         assertEquals(List.of("Bob"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
      }
      try (Connection c = DriverManager.getConnection(url + "Password=wrong")) {
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.prepareCall("{call ListFiles()}").executeQuery());
         assertTrue(e.getMessage().contains("Pre-authentication information was invalid"), e.getMessage());
      }
   }

   @Test
   void uploadsTextOrAFileToALibraryAndGivesTheNewItemsId() throws Exception {
      Files.writeString(this.scripts.resolve("Upload.rsb"), procedure("Upload", "FileUploadHandler", "library,file,filecontent,name,ReturnID,list", "result,ID"));
      Path local = Files.writeString(this.scripts.resolve("plan.txt"), "the plan");
      try (Connection c = this.connect()) {
         ResultSet text = c.createStatement().executeQuery("EXEC Upload @library = 'Documents', @name = 'people.csv', @filecontent = 'id,name\n1,Ann\n2,Bob\n', @ReturnID = 'true', @list = 'Documents'");
         assertTrue(text.next());
         assertEquals("true:1", text.getString("result") + ":" + text.getString("ID"));
         // the ID comes from the list named by @list, which holds no such file
         ResultSet elsewhere = c.createStatement().executeQuery("EXEC Upload @library = 'Documents', @name = 'other.csv', @filecontent = 'id\n1\n', @ReturnID = 'true', @list = 'Tasks'");
         assertTrue(elsewhere.next());
         assertEquals("true:null", elsewhere.getString("result") + ":" + elsewhere.getString("ID"));
         ResultSet file = c.createStatement().executeQuery("EXEC Upload @library = 'Documents', @file = '" + local + "'");
         assertTrue(file.next());
         assertEquals("true", file.getString("result"));
      }
      assertEquals("the plan", new String(this.site.getFile("sites/demo/Documents/plan.txt")));
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=sp://Documents/;StorageBaseURL=" + this.site.getUrl() + "/sites/demo;User=ann;Password=pw;AuthScheme=BASIC")) {
         assertEquals(List.of("Bob"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 2"), "name"));
      }
   }

   @Test
   void readsTheVersionsOfAnItemByRestSignedInByOAuth() throws Exception {
      Files.writeString(this.scripts.resolve("ItemVersions.rsb"), procedure("ItemVersions", "SharePointVersionUpdater", "originaltablename,itemid,internalname", "VersionLabel,Status"));
      try (Connection c = this.connect()) {
         c.createStatement().executeUpdate("UPDATE Tasks SET Status = 'Done' WHERE ID = 1");
      }
      java.net.HttpURLConnection approve = (java.net.HttpURLConnection)java.net.URI.create(this.oauth.getUrl() + "/authorize?client_id=app&response_type=code&redirect_uri=http://127.0.0.1/back").toURL().openConnection();
      approve.setInstanceFollowRedirects(false);
      String code = approve.getHeaderField("Location").replaceAll(".*code=", "");
      String url = "jdbc:csv:URI=" + this.scripts + ";Location=" + this.scripts + ";StorageBaseURL=" + this.site.getUrl() + "/sites/demo;OAuthClientId=app;OAuthClientSecret=app-secret;"
            + "CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthAccessTokenURL=" + this.oauth.getUrl() + "/token;OAuthVerifier=" + code;
      try (Connection c = DriverManager.getConnection(url)) {
         ResultSet versions = c.createStatement().executeQuery("EXEC ItemVersions @originaltablename = 'Tasks', @itemid = '1', @internalname = 'VersionLabel', @internalname = 'Status'");
         List<String> rows = new ArrayList<String>();
         while (versions.next()) {
            rows.add(versions.getString("VersionLabel") + ":" + versions.getString("Status"));
         }
         assertEquals(List.of("2.0:Done", "1.0:Open"), rows);
      }
   }

   @Test
   void addsAndListsUsersOfAGroupThroughTheDirectoryService() throws Exception {
      this.site.addGroup("Editors", "ann");
      Files.writeString(this.scripts.resolve("Users.rsd"), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Users\">"
            + "<attr name=\"loginname\"/><attr name=\"name\"/><attr name=\"email\"/><attr name=\"notes\"/><attr name=\"group\"/><input name=\"group\"/></rsb:info>"
            + "<rsb:script method=\"GET\"><rsb:push op=\"DirectoryQueryOperation\"/></rsb:script>"
            + "<rsb:script method=\"POST\"><rsb:push op=\"UserInsertCommand\"/></rsb:script></rsb:script>");
      Files.writeString(this.scripts.resolve("Groups.rsd"), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Groups\">"
            + "<attr name=\"name\"/><attr name=\"ownerid\"/></rsb:info><rsb:push op=\"DirectoryQueryOperation\"/></rsb:script>");
      try (Connection c = this.connect()) {
         assertEquals(2, c.createStatement().executeUpdate("INSERT INTO Users (loginname, name, email, \"group\") VALUES ('i:0#.w|dom\\bob', 'Bob', 'bob@example.com', 'Editors'), ('i:0#.w|dom\\cy', 'Cy', 'cy@example.com', 'Editors')"));
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeUpdate("INSERT INTO Users (loginname) VALUES ('dom\\dan')"));
         assertTrue(e.getMessage().contains("'group' must be specified"), e.getMessage());
         assertEquals(List.of("Bob", "Cy"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM Users WHERE \"group\" = 'Editors' ORDER BY name"), "name"));
         assertEquals(List.of("Editors:ann"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name || ':' || ownerid AS g FROM Groups"), "g"));
         // Users.rsd has no branch for DELETE or UPDATE (MERGE)
         e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeUpdate("DELETE FROM Users WHERE loginname = 'i:0#.w|dom\\cy'"));
         assertTrue(e.getMessage().contains("The table [Users] takes no DELETE: its script has nothing to run for the method DELETE."), e.getMessage());
         e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeUpdate("UPDATE Users SET notes = 'x' WHERE name = 'Cy'"));
         assertTrue(e.getMessage().contains("The table [Users] takes no UPDATE: its script has nothing to run for the method MERGE."), e.getMessage());
      }
      assertEquals(List.of("i:0#.w|dom\\bob", "i:0#.w|dom\\cy"), this.site.members("Editors"));
      assertEquals("bob@example.com", this.site.user("i:0#.w|dom\\bob").get("Email"));
   }

   static String directoryTable(String name, String columns, String inputs) {
      StringBuilder info = new StringBuilder();
      for (String c : columns.split(",")) {
         info.append("<attr name=\"").append(c).append("\"/>");
      }
      for (String i : inputs.isEmpty() ? new String[0] : inputs.split(",")) {
         info.append("<input name=\"").append(i).append("\"/>");
      }
      return "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"" + name + "\">" + info + "</rsb:info><rsb:push op=\"DirectoryQueryOperation\"/></rsb:script>";
   }

   @Test
   void createsRolesGivesThemUsersAndGroupsAndRemovesThem() throws Exception {
      Files.writeString(this.scripts.resolve("Roles.rsd"), directoryTable("Roles", "name,description,permissionmask,loginname,group", "loginname,group"));
      Files.writeString(this.scripts.resolve("Groups.rsd"), directoryTable("Groups", "name,description,ownerid,defaultlogin", ""));
      try (Connection c = this.connect()) {
         assertEquals(1, c.createStatement().executeUpdate("INSERT INTO Groups (name, ownerid, defaultlogin) VALUES ('Editors', 'ann', 'ann')"));
         assertEquals(2, c.createStatement().executeUpdate("INSERT INTO Roles (name, description, permissionmask) VALUES ('Review', 'Reads and comments', 138612801), ('Publish', 'Approves', 4611686018427387903)"));
         assertEquals(2, c.createStatement().executeUpdate("INSERT INTO Roles (name, loginname, \"group\") VALUES ('Review', 'dom\\bob', NULL), ('Publish', NULL, 'Editors')"));
         assertEquals(List.of("Publish:4611686018427387903", "Review:138612801"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name || ':' || permissionmask AS r FROM Roles ORDER BY name"), "r"));
         assertEquals(List.of("Review"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM Roles WHERE loginname = 'dom\\bob'"), "name"));
         assertEquals(List.of("Publish"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM Roles WHERE \"group\" = 'Editors'"), "name"));
         assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Roles WHERE name = 'Review'"));
         assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Groups WHERE name = 'Editors'"));
         assertEquals(List.of("Publish"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM Roles"), "name"));
         assertEquals(List.of(), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT name FROM Groups"), "name"));
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeUpdate("INSERT INTO Roles (name) VALUES ('Publish')"));
         assertTrue(e.getMessage().contains("The role name is already in use."), e.getMessage());
      }
   }

   @Test
   void createsAndDeletesSitesThroughTheAdminService() throws Exception {
      Files.writeString(this.scripts.resolve("Sites.rsd"), directoryTable("Sites", "url,title,description,template,ownerlogin,owneremail", ""));
      String team = this.site.getUrl() + "/sites/demo/team";
      try (Connection c = this.connect()) {
         assertEquals(1, c.createStatement().executeUpdate("INSERT INTO Sites (url, title, template, ownerlogin, owneremail) VALUES ('" + team + "', 'Team', 9, 'ann', 'ann@example.com')"));
         assertEquals(List.of("Team:" + team), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT title || ':' || url AS s FROM Sites"), "s"));
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeUpdate("INSERT INTO Sites (url, title, template) VALUES ('x', 'Custom', 12)"));
         assertTrue(e.getMessage().contains("CustomWebTemplate"), e.getMessage());
         assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Sites WHERE title = 'Team'"));
         assertEquals(List.of(), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT url FROM Sites"), "url"));
      }
   }

   @Test
   void selectsListItemsAndReportsTheSiteFault() throws Exception {
      Files.writeString(this.scripts.resolve("Gone.rsd"), String.format(TABLE_SCRIPT, "Gone"));
      try (Connection c = this.connect()) {
         assertEquals(List.of("Review", "Write docs"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT Title FROM Tasks WHERE Status = 'Open' ORDER BY Hours DESC"), "Title"));
         // the WHERE goes to the site as CAML; LIKE '%s' has no CAML element and is the engine's
         assertEquals(List.of("1"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT ID, Title FROM Tasks WHERE Status = 'Open' AND Hours > 2 AND Title LIKE '%s'"), "ID"));
         List<String> queries = this.site.queries();
         assertEquals("<query><Query><Where><And><Eq><FieldRef Name=\"Status\"/><Value Type=\"text\">Open</Value></Eq><Gt><FieldRef Name=\"Hours\"/><Value Type=\"number\">2</Value></Gt></And></Where></Query></query>", queries.get(queries.size() - 1));
         // a condition on another table (joined, or around a correlated subquery) is no CAML of this one
         assertEquals(List.of("Fix bug>Write docs", "Review>Fix bug"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT t.Title || '>' || o.Title AS p FROM Tasks t JOIN Tasks o ON o.ID = t.ID - 1 WHERE t.Hours > 4 ORDER BY t.ID"), "p"));
         assertEquals(List.of("Write docs", "Review"), RemoteStorageTest.column(c.createStatement().executeQuery("SELECT Title FROM Tasks o WHERE 3 = (SELECT COUNT(*) FROM Tasks t WHERE o.Status = 'Open') ORDER BY ID"), "Title"));
         java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Gone"));
         assertTrue(e.getMessage().contains("List does not exist."), e.getMessage());
      }
   }
}
