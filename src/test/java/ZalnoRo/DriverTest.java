package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverTest {
   @TempDir
   Path folder;

   @Test
   void connectsAndDescribesThroughDriverManager() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n");
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";Password=secret")) {
         assertTrue(c.isValid(0));
         DatabaseMetaData md = c.getMetaData();
         assertEquals(CsvDriverInfo.getDriverInfo("Product"), md.getDriverName());
         assertEquals("22.0.8389.0", md.getDriverVersion());
         assertEquals(22, md.getDriverMajorVersion());
         assertEquals("03.00.0000", md.getDatabaseProductVersion());
         assertEquals(3, md.getDatabaseMajorVersion());
         assertTrue(md.getURL().contains("URI=" + this.folder));
         assertFalse(md.getURL().contains("secret"));
         c.close();
         assertTrue(c.isClosed());
      }
   }

   @Test
   void metadataAnswersFromTheSystemTables() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n");
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";UseRowNumbers=true")) {
         DatabaseMetaData md = c.getMetaData();
         assertEquals(List.of("CSV|CSV|people.csv|RowNumber|1|PK_people.csv_RowNumber"), CsvReadTest.rows(md.getPrimaryKeys(null, null, "people.csv")));
         ResultSet index = md.getIndexInfo(null, null, "people.csv", true, false);
         assertTrue(index.next());
         assertFalse(index.getBoolean("NON_UNIQUE"));
         assertEquals("PK_people.csv_RowNumber|RowNumber|1", index.getString("INDEX_NAME") + "|" + index.getString("COLUMN_NAME") + "|" + index.getInt("ORDINAL_POSITION"));
         assertEquals(List.of("ListFiles"), RemoteStorageTest.column(md.getProcedures(null, null, "List%"), "PROCEDURE_NAME"));
         List<String> parameters = CsvReadTest.rows(md.getProcedureColumns(null, null, "ListFiles", "%"));
         assertTrue(parameters.get(0).startsWith("CSV|CSV|ListFiles|Mask|1|12|varchar|2000|"), parameters.get(0));
         assertTrue(parameters.get(2).startsWith("CSV|CSV|ListFiles|LastModified|4|-5|long|19|8|0|10|"), parameters.get(2));
         assertTrue(CsvReadTest.rows(md.getTypeInfo()).stream().anyMatch(t -> t.startsWith("datetime|93|23|")));
         assertTrue(md.supportsGroupBy() && md.supportsUnion() && md.supportsUnionAll() && md.supportsOuterJoins() && md.supportsFullOuterJoins() && md.supportsLimitedOuterJoins());
         c.createStatement().executeUpdate("CREATE LOCAL VIEW named AS SELECT name FROM people");
         assertEquals(List.of("named"), RemoteStorageTest.column(md.getTables("CSV", "C%", "%", new String[] {"VIEW"}), "TABLE_NAME"));
         assertEquals(List.of("people.csv"), RemoteStorageTest.column(md.getTables(null, null, "%", new String[] {"TABLE"}), "TABLE_NAME"));
         assertEquals(List.of(), RemoteStorageTest.column(md.getTables("Other", null, "%", null), "TABLE_NAME"));
         assertEquals(List.of("CSV"), CsvReadTest.rows(md.getCatalogs()));
         assertEquals(List.of("CSV|null"), CsvReadTest.rows(md.getSchemas()));
         assertEquals(List.of("TABLE", "VIEW"), CsvReadTest.rows(md.getTableTypes()));
      }
   }

   @Test
   void propertyInfoComesFromTheMetadata() throws Exception {
      Driver driver = DriverManager.getDriver("jdbc:csv:");
      DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:csv:AuthScheme=OAuth;", new Properties());
      DriverPropertyInfo authScheme = Arrays.stream(info).filter(p -> p.name.equals("AuthScheme")).findFirst().get();
      assertEquals("OAuth", authScheme.value);
      assertTrue(Arrays.asList(authScheme.choices).contains("AzureAD"));
      DriverPropertyInfo pooling = Arrays.stream(info).filter(p -> p.name.equals("UseConnectionPooling")).findFirst().get();
      assertEquals("False", pooling.value);
      assertNull(pooling.choices);
   }

   @Test
   void refusesOtherUrlsAndMissingFolders() throws Exception {
      Driver driver = new CsvDriver();
      assertFalse(driver.acceptsURL("jdbc:mysql://localhost/db"));
      assertNull(driver.connect("jdbc:mysql://localhost/db", new Properties()));
      SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:csv:URI=" + this.folder.resolve("nosuch")));
      assertTrue(e.getMessage().contains("make sure the file or folder exists"));
      assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:csv:Delimiter=;"));
   }
}
