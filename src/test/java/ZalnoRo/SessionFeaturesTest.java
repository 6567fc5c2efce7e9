package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionFeaturesTest {
   @TempDir
   Path folder;

   private java.sql.Connection connect(String properties) throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name,score\n1,Ann,2.5\n2,Bob,3.5\n3,Cid,4.0\n");
      return DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";" + properties);
   }

   private static int count(Statement s, String sql) throws SQLException {
      ResultSet rs = s.executeQuery(sql);
      assertTrue(rs.next());
      return rs.getInt(1);
   }

   @Test
   void localViewRunsItsQueryAndIsListed() throws Exception {
      try (java.sql.Connection c = this.connect("")) {
         Statement s = c.createStatement();
         s.executeUpdate("CREATE LOCAL VIEW rich AS SELECT name FROM people WHERE score > 3");
         ResultSet rs = s.executeQuery("SELECT * FROM rich ORDER BY name");
         assertTrue(rs.next());
         assertEquals("Bob", rs.getString("name"));
         assertTrue(rs.next());
         assertEquals("Cid", rs.getString(1));
         assertFalse(rs.next());
         ResultSet tables = c.getMetaData().getTables(null, null, "rich", null);
         assertTrue(tables.next());
         assertEquals("VIEW", tables.getString("TABLE_TYPE"));
         SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("CREATE VIEW bad AS SELECT * FROM nosuch"));
         assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
         for (String write : new String[] {"INSERT INTO rich (name) VALUES ('Zed')", "UPDATE rich SET name = 'X'", "DELETE FROM rich"}) {
            assertEquals("The view [rich] can't be written: INSERT, UPDATE and DELETE write tables.", assertThrows(SQLException.class, () -> s.executeUpdate(write)).getMessage());
         }
         assertEquals("id,name,score\n1,Ann,2.5\n2,Bob,3.5\n3,Cid,4.0\n", Files.readString(this.folder.resolve("people.csv")));
         s.executeUpdate("DROP VIEW rich");
         assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM rich"));
      }
   }

   @Test
   void catalogDescribesAViewByItsQuery() throws Exception {
      try (java.sql.Connection c = this.connect("UseRowNumbers=true")) {
         Statement s = c.createStatement();
         s.executeUpdate("CREATE VIEW cheap AS SELECT id, name FROM people WHERE score < 3");
         assertEquals(List.of("id", "name"), RemoteStorageTest.column(s.executeQuery("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'cheap'"), "ColumnName"));
         assertEquals(List.of("4", "12"), RemoteStorageTest.column(s.executeQuery("SELECT DataType FROM sys_tablecolumns WHERE TableName = 'cheap'"), "DataType"));
         assertEquals(2, java.util.Collections.frequency(RemoteStorageTest.column(c.getMetaData().getColumns(null, null, null, null), "TABLE_NAME"), "cheap"));
         assertEquals(List.of("people.csv"), RemoteStorageTest.column(s.executeQuery("SELECT TableName FROM sys_indexes"), "TableName"));
      }
   }

   @Test
   void alterLocalViewReplacesTheQueryOfAViewThatExists() throws Exception {
      try (java.sql.Connection c = this.connect("")) {
         Statement s = c.createStatement();
         s.executeUpdate("CREATE LOCAL VIEW rich AS SELECT name FROM people WHERE score > 3");
         assertEquals(0, s.executeUpdate("ALTER LOCAL VIEW rich AS SELECT name FROM people WHERE name = 'Bob'"));
         ResultSet rs = s.executeQuery("SELECT name FROM rich");
         assertTrue(rs.next());
         assertEquals("Bob", rs.getString(1));
         assertFalse(rs.next());
         SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("ALTER VIEW poor AS SELECT name FROM people"));
         assertTrue(e.getMessage().contains("The view [poor] was not found."), e.getMessage());
      }
   }

   @Test
   void batchedTransactionCommitsOrRollsBack() throws Exception {
      try (java.sql.Connection c = this.connect("TransactionAsBatch=true")) {
         Statement s = c.createStatement();
         PreparedStatement insert = c.prepareStatement("INSERT INTO people (id, name) VALUES (?, ?)");
         c.setAutoCommit(false);
         assertFalse(c.getAutoCommit());
         s.executeUpdate("INSERT INTO people (id, name) VALUES (7, 'Gus')");
         insert.setInt(1, 9);
         insert.setString(2, "Ida");
         insert.executeUpdate();
         assertEquals(0, count(s, "SELECT COUNT(*) FROM people WHERE id > 6"));
         c.rollback();
         assertEquals(0, count(s, "SELECT COUNT(*) FROM people WHERE id > 6"));
         c.setAutoCommit(false);
         s.executeUpdate("INSERT INTO people (id, name) VALUES (7, 'Gus')");
         s.executeUpdate("INSERT INTO people (id, name) VALUES (8, 'Hal')");
         insert.executeUpdate();
         insert.setInt(1, 10);
         insert.setString(2, "Jon");
         insert.execute();
         assertEquals(0, count(s, "SELECT COUNT(*) FROM people WHERE id > 6"));
         c.commit();
         assertEquals(4, count(s, "SELECT COUNT(*) FROM people WHERE id > 6"));
         assertEquals(List.of("9|Ida", "10|Jon"), CsvReadTest.rows(s.executeQuery("SELECT id, name FROM people WHERE id > 8 ORDER BY id")));
         // commit ends the batch; at the next, the first change that fails stops it
         assertTrue(c.getAutoCommit());
         c.setAutoCommit(false);
         s.executeUpdate("INSERT INTO people (id, name) VALUES (11, 'Kim')");
         s.executeUpdate("INSERT INTO nosuch (id) VALUES (12)");
         s.executeUpdate("INSERT INTO people (id, name) VALUES (13, 'Lee')");
         assertThrows(SQLException.class, c::commit);
         assertTrue(c.getAutoCommit());
         assertEquals(List.of("11"), CsvReadTest.rows(s.executeQuery("SELECT id FROM people WHERE id > 10")));
      }
   }

   @Test
   void preparedQueryDescribesItsColumnsAndParametersBeforeRunning() throws Exception {
      try (java.sql.Connection c = this.connect("")) {
         PreparedStatement prepared = c.prepareStatement("SELECT name AS who, score FROM people WHERE id = ? AND name <> ?");
         ResultSetMetaData md = prepared.getMetaData();
         assertEquals(2, md.getColumnCount());
         ParameterMetaData parameters = prepared.getParameterMetaData();
         assertEquals(2, parameters.getParameterCount());
         assertEquals(ParameterMetaData.parameterModeIn, parameters.getParameterMode(2));
         assertThrows(SQLException.class, () -> parameters.getParameterMode(3));
         ParameterMetaData call = c.prepareStatement("EXEC ListFiles @Mask = ?").getParameterMetaData();
         assertEquals(4, call.getParameterCount());
         assertEquals(ParameterMetaData.parameterModeIn, call.getParameterMode(1));
         assertEquals(ParameterMetaData.parameterModeOut, call.getParameterMode(2));
         assertEquals("who", md.getColumnLabel(1));
         assertEquals(Types.DOUBLE, md.getColumnType(2));
         ResultSet empty = c.createStatement().executeQuery("SELECT * FROM people WHERE 1 = 0");
         assertEquals(3, empty.getMetaData().getColumnCount());
         assertFalse(empty.next());
      }
   }

   @Test
   void persistedViewIsReadFromItsFileAndScriptsReadQueries() throws Exception {
      Path views = Files.createDirectory(this.folder.resolve("views"));
      Path scripts = Files.createDirectory(this.folder.resolve("scripts"));
      Files.writeString(scripts.resolve("ReadRows.rsb"), "<rsb:script><rsb:info title=\"ReadRows\"><input name=\"query\" required=\"true\"/></rsb:info><rsb:push op=\"ReadCsvQuery\"/></rsb:script>");
      new ConnectionSettings2().applySetting("PersistingInternalTables=rich");
      try (java.sql.Connection c = this.connect("PersistingViewLocation=" + views + ";Location=" + scripts)) {
         Statement s = c.createStatement();
         s.executeUpdate("CREATE LOCAL VIEW rich AS SELECT name FROM people WHERE score > 3");
         assertFalse(s.executeQuery("SELECT * FROM rich").next());
         assertEquals("name", Files.readString(views.resolve("rich.csv")).trim());
         Files.writeString(views.resolve("rich.csv"), "Zed\nAmy\n", java.nio.file.StandardOpenOption.APPEND);
         ResultSet rs = s.executeQuery("SELECT name FROM rich WHERE name <> 'Amy'");
         assertTrue(rs.next());
         assertEquals("Zed", rs.getString(1));
         assertFalse(rs.next());
         java.sql.CallableStatement call = c.prepareCall("{call ReadRows(query => ?)}");
         call.setString(1, "SELECT name FROM rich ORDER BY name");
         rs = call.executeQuery();
         assertTrue(rs.next());
         assertEquals("Amy", rs.getString("name"));
         assertTrue(rs.next());
         assertEquals("Zed", rs.getString("name"));
         call.setString(1, "DELETE FROM people");
         assertThrows(SQLException.class, call::executeQuery);
      } finally {
         new ConnectionSettings2().applySetting("PersistingInternalTables=");
      }
   }

   @Test
   void aggregatedFilesAreReadInPagesOfPageSize() throws Exception {
      Files.writeString(this.folder.resolve("people2.csv"), "id,name,score\n4,Dan,1.0\n5,Eve,5.0\n");
      Path log = Files.createTempFile("paging", ".log");
      try (java.sql.Connection c = this.connect("AggregateFiles=true;IncludeFiles=CSV;PageSize=2;Verbosity=3;Logfile=" + log)) {
         Statement s = c.createStatement();
         assertEquals(5, count(s, "SELECT COUNT(*) FROM AggregatedFiles"));
         assertEquals(2, count(s, "SELECT COUNT(*) FROM AggregatedFiles WHERE score > 3.8"));
      }
      String text = Files.readString(log);
      Files.delete(log);
      assertTrue(text.contains("Fetched a page of 2 rows") && text.contains("next page: none.") && text.contains(": 5 rows."), text);
   }
}
