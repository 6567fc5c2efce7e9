package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcedureFilesTest {
   @TempDir
   Path folder;

   private List<String> listFiles(Connection c, String mask) throws Exception {
      CallableStatement list = c.prepareCall("{call ListFiles(Mask => ?)}");
      list.setString(1, mask);
      List<String> names = new ArrayList<String>();
      try (ResultSet rs = list.executeQuery()) {
         while (rs.next()) {
            String name = rs.getString("FileName");
            names.add(name);
            assertEquals(Files.getLastModifiedTime(this.folder.resolve(name)).toMillis(), rs.getLong("LastModified"));
            assertTrue(rs.getLong("CreatedAt") > 0);
         }
      }
      return names;
   }

   @Test
   void fileProceduresWorkInTheUriFolder() throws Exception {
      Files.writeString(this.folder.resolve("a.csv"), "id\n1\n");
      Files.writeString(this.folder.resolve("b.csv"), "id\n2\n");
      Files.writeString(this.folder.resolve("notes.txt"), "x");
      Files.createDirectory(this.folder.resolve("sub"));
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder)) {
         assertEquals(List.of("a.csv", "b.csv"), this.listFiles(c, "*.csv"));

         CallableStatement copy = c.prepareCall("{call CopyFile(SourcePath => ?, DestinationPath => ?)}");
         copy.setString(1, "a.csv");
         copy.setString(2, "copy.csv");
         copy.execute();
         assertTrue(copy.getBoolean("Success"));
         assertEquals(List.of("a.csv", "b.csv", "copy.csv"), this.listFiles(c, "*.csv"));
         assertEquals("id\n1\n", Files.readString(this.folder.resolve("copy.csv")));
         // The copy is there now, so a second one is refused rather than overwriting it.
         assertThrows(SQLException.class, copy::execute);

         CallableStatement move = c.prepareCall("{call MoveFile(SourcePath => ?, DestinationPath => ?)}");
         move.setString(1, "b.csv");
         move.setString(2, this.folder.resolve("sub") + "/");
         move.execute();
         assertTrue(move.getBoolean("Success"));
         assertTrue(Files.exists(this.folder.resolve("sub/b.csv")));
         assertEquals(List.of("a.csv", "copy.csv", "notes.txt"), this.listFiles(c, ""));

         CallableStatement delete = c.prepareCall("{call DeleteFile(Path => ?)}");
         delete.setString(1, "copy.csv");
         delete.execute();
         assertTrue(delete.getBoolean("Success"));
         delete.execute();
         assertFalse(delete.getBoolean("Success"));
         assertEquals(List.of("a.csv"), this.listFiles(c, "*.csv"));
         // Without a Path, nothing (not the folder itself) is deleted.
         SQLException e = assertThrows(SQLException.class, () -> c.prepareCall("{call DeleteFile()}").execute());
         assertEquals("The input [Path] is required.", e.getMessage());
         assertTrue(Files.isDirectory(this.folder));
      }
   }

   @Test
   void outParametersAreReadByNameAndByIndex() throws Exception {
      Files.writeString(this.folder.resolve("a.csv"), "id\n1\n");
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder)) {
         CallableStatement copy = c.prepareCall("{call CopyFile(?, ?, ?)}");
         copy.setString(1, "a.csv");
         copy.setString(2, "b.csv");
         copy.registerOutParameter(3, Types.BOOLEAN);
         copy.execute();
         assertTrue(copy.getBoolean(3));
         assertTrue(copy.getBoolean("Success"));
      }
   }

   @Test
   void clearingTheMetadataCacheRereadsTheTableList() throws Exception {
      Files.writeString(this.folder.resolve("a.csv"), "id\n1\n");
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder)) {
         assertTrue(c.createStatement().executeQuery("SELECT id FROM a").next());
         Files.delete(this.folder.resolve("a.csv"));
         Files.writeString(this.folder.resolve("later.csv"), "x\n1\n");
         // The kept list still names a.csv, so the missing file is opened.
         SQLException kept = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT id FROM a"));
         assertFalse(kept.getMessage().contains("could not be found that matches"), kept.getMessage());

         CallableStatement clear = c.prepareCall("{call SYS_CLEARMETADATACACHE(CacheType => ?)}");
         clear.setString(1, "Tables");
         clear.execute();
         SQLException listed = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT id FROM a"));
         assertEquals("A table could not be found that matches [a]", listed.getMessage());
         List<String> tables = new ArrayList<String>();
         try (ResultSet rs = c.getMetaData().getTables(null, null, "%", null)) {
            while (rs.next()) {
               tables.add(rs.getString("TABLE_NAME"));
            }
         }
         assertEquals(List.of("later.csv"), tables);
         clear.setString(1, "Bogus");
         assertThrows(SQLException.class, clear::execute);
      }
   }

   @Test
   void sysIndexesListsTheKeyColumns() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,a\n");
      String query = "SELECT IndexName, ColumnName, IsUnique, IsPrimary, Type, SortOrder FROM sys_indexes WHERE TableName = ?";
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";UseRowNumbers=true")) {
         PreparedStatement indexes = c.prepareStatement(query);
         indexes.setString(1, "people");
         try (ResultSet rs = indexes.executeQuery()) {
            assertTrue(rs.next());
            assertEquals("PK_people_RowNumber", rs.getString("IndexName"));
            assertEquals("RowNumber", rs.getString("ColumnName"));
            assertTrue(rs.getBoolean("IsUnique") && rs.getBoolean("IsPrimary"));
            assertEquals("integer", rs.getString("Type"));
            assertEquals("A", rs.getString("SortOrder"));
            assertFalse(rs.next());
         }
         // getPrimaryKeys compares IsPrimary with the text 'true'.
         try (ResultSet rs = c.getMetaData().getPrimaryKeys(null, null, "people")) {
            assertTrue(rs.next());
            assertEquals("RowNumber", rs.getString("COLUMN_NAME"));
            assertFalse(rs.next());
         }
         try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM sys_extensionColumns")) {
            assertEquals("NextPageToken", rs.getMetaData().getColumnName(1));
            assertFalse(rs.next());
         }
      }
      try (Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder)) {
         PreparedStatement indexes = c.prepareStatement(query);
         indexes.setString(1, "people");
         assertFalse(indexes.executeQuery().next());
      }
   }
}
