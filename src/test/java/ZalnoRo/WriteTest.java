package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteTest {
   @TempDir
   Path folder;
   java.sql.Connection connection;
   Statement statement;

   @BeforeEach
   void connect() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name,born,score\n1,Ann,1999-05-01,2.0\n2,Bob,2001-02-03,3.5\n");
      this.connection = DriverManager.getConnection("jdbc:csv:URI=" + this.folder);
      this.statement = this.connection.createStatement();
   }

   @AfterEach
   void close() throws SQLException {
      this.connection.close();
   }

   private String file(String name) throws Exception {
      return Files.readString(this.folder.resolve(name)).replace("\r\n", "\n");
   }

   @Test
   void insertsWithValuesAndParameters() throws Exception {
      assertEquals(1, this.statement.executeUpdate("INSERT INTO people (id, name, born, score) VALUES (5, 'Eve, Jr.', '2001-02-03', 3.5)"));
      try (PreparedStatement p = this.connection.prepareStatement("INSERT INTO people (name, id) VALUES (?, ?)")) {
         p.setString(1, "Fay");
         p.setInt(2, 6);
         assertEquals(1, p.executeUpdate());
         p.clearParameters();
         p.setString(1, "Gus");
         p.setInt(2, 7);
         assertEquals(1, p.executeUpdate());
      }
      assertTrue(this.file("people.csv").endsWith("5,\"Eve, Jr.\",2001-02-03,3.5\n6,Fay,,\n7,Gus,,\n"), this.file("people.csv"));
      ResultSet rs = this.statement.executeQuery("SELECT name FROM people WHERE id >= 5 ORDER BY id");
      assertTrue(rs.next());
      assertEquals("Eve, Jr.", rs.getString(1));
      assertTrue(rs.next());
      assertEquals("Fay", rs.getString(1));
   }

   @Test
   void updatesAndDeletesTheRowsTheWhereTakes() throws Exception {
      assertEquals(1, this.statement.executeUpdate("UPDATE people SET score = score * 2, name = 'Bo' WHERE name = 'Bob'"));
      assertEquals("id,name,born,score\n1,Ann,1999-05-01,2.0\n2,Bo,2001-02-03,7.0\n", this.file("people.csv"));
      assertEquals(0, this.statement.executeUpdate("DELETE FROM people WHERE id = 9"));
      assertEquals(1, this.statement.executeUpdate("DELETE FROM people WHERE id = 1"));
      assertEquals("id,name,born,score\n2,Bo,2001-02-03,7.0\n", this.file("people.csv"));
      assertEquals(1, this.statement.executeUpdate("DELETE FROM people"));
      assertEquals("id,name,born,score\n", this.file("people.csv"));
   }

   @Test
   void rowNumbersNumberTheRowsOfTheFile() throws Exception {
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";UseRowNumbers=true")) {
         Statement s = c.createStatement();
         assertEquals(java.util.List.of("Bob|2"), CsvReadTest.rows(s.executeQuery("SELECT name, RowNumber FROM people WHERE RowNumber = 2")));
         assertEquals(1, s.executeUpdate("UPDATE people SET name = 'Bo' WHERE RowNumber = 2"));
         assertEquals(1, s.executeUpdate("DELETE FROM people WHERE RowNumber = 1"));
         assertEquals(1, s.executeUpdate("INSERT INTO people (id, name) VALUES (3, 'Cy')"));
         assertEquals(java.util.List.of("2"), CsvReadTest.rows(s.executeQuery("SELECT SCOPE_IDENTITY()")));
      }
      assertEquals("id,name,born,score\n2,Bo,2001-02-03,3.5\n3,Cy,,\n", this.file("people.csv"));
   }

   @Test
   void aComparisonWithAnEmptyCellTakesNoRow() throws Exception {
      this.statement.executeUpdate("INSERT INTO people (id, name) VALUES (3, 'Cy')");
      assertEquals(1, this.statement.executeUpdate("DELETE FROM people WHERE born < '2000-01-01' OR score <> 3.5"));
      assertEquals("id,name,born,score\n2,Bob,2001-02-03,3.5\n3,Cy,,\n", this.file("people.csv"));
   }

   @Test
   void createsAltersAndDropsTables() throws Exception {
      this.statement.executeUpdate("CREATE TABLE pets (name VARCHAR, age INT)");
      assertEquals("name,age\n", this.file("pets.csv"));
      this.statement.executeUpdate("ALTER TABLE pets ADD kind VARCHAR");
      this.statement.executeUpdate("INSERT INTO pets (name, age, kind) VALUES ('Rex', 3, 'dog')");
      assertEquals("name,age,kind\nRex,3,dog\n", this.file("pets.csv"));
      assertThrows(SQLException.class, () -> this.statement.executeUpdate("CREATE TABLE pets (x INT)"));
      this.statement.executeUpdate("DROP TABLE pets");
      assertFalse(Files.exists(this.folder.resolve("pets.csv")));
   }

   @Test
   void createSchemaWritesTheTableScript() throws Exception {
      Path schema = this.folder.resolve("people.rsd");
      try (CallableStatement call = this.connection.prepareCall("{call CreateSchema(TableName => 'people', FileName => '" + schema + "')}")) {
         call.execute();
         assertEquals("success", call.getString("Result"));
      }
      String text = this.file("people.rsd");
      assertTrue(text.contains("<attr name=\"born\" xs:type=\"date\""), text);
      assertTrue(text.contains("<rsb:push op=\"csvproviderMerge\" />"), text);
   }

   @Test
   void createSchemaOperationPushedByALocationScriptWritesAWorkingTableScript() throws Exception {
      Path scripts = Files.createDirectories(this.folder.resolve("scripts"));
      Files.writeString(scripts.resolve("MakeSchema.rsb"), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"MakeSchema\" desc=\"Writes a table script.\">"
            + "<input name=\"TableName\" required=\"true\"/><input name=\"FileName\"/><output name=\"Result\"/></rsb:info><rsb:push op=\"CreateSchemaOperation\"/></rsb:script>");
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";Location=" + scripts)) {
         CallableStatement call = c.prepareCall("{call MakeSchema(TableName => 'people', FileName => 'people.rsd')}");
         call.execute();
         assertEquals("success", call.getString("Result"));
         String text = Files.readString(scripts.resolve("people.rsd"));
         assertTrue(text.contains("<rsb:push op=\"csvproviderGet\" />"), text);
         // The same columns as the CreateSchema procedure's script
         call = c.prepareCall("{call CreateSchema(TableName => 'people')}");
         call.execute();
         String other = new String(java.util.Base64.getDecoder().decode(call.getString("FileData")), "UTF-8");
         assertEquals(other.substring(0, other.indexOf("</rsb:info>")), text.substring(0, text.indexOf("</rsb:info>")));
         // people is now written and read through the script in Location
         c.createStatement().executeUpdate("INSERT INTO people (id, name) VALUES (3, 'Cy')");
         ResultSet rs = c.createStatement().executeQuery("SELECT name FROM people WHERE id = 3");
         assertTrue(rs.next());
         assertEquals("Cy", rs.getString(1));
      }
   }

   @Test
   void unknownColumnLeavesTheFileAsItWas() throws Exception {
      String before = this.file("people.csv");
      SQLException e = assertThrows(SQLException.class, () -> this.statement.executeUpdate("INSERT INTO people (id, nosuch) VALUES (7, 'x')"));
      assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
      assertThrows(SQLException.class, () -> this.statement.executeUpdate("UPDATE people SET nosuch = 1"));
      assertEquals(before, this.file("people.csv"));
   }
}
