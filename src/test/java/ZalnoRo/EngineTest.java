package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {
   @TempDir
   Path folder;
   java.sql.Connection connection;

   @BeforeEach
   void connect() throws SQLException {
      this.connection = DriverManager.getConnection("jdbc:csv:URI=" + this.folder);
   }

   @AfterEach
   void close() throws SQLException {
      this.connection.close();
   }

   private List<String> column(String sql) throws SQLException {
      List<String> values = new ArrayList<String>();
      try (Statement s = this.connection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
         while (rs.next()) {
            values.add(rs.getString(1));
         }
      }
      return values;
   }

   @Test
   void selectsProceduresWithLikeAndOrder() throws SQLException {
      try (Statement s = this.connection.createStatement(); ResultSet rs = s.executeQuery("SELECT ProcedureName, Description FROM sys_procedures WHERE ProcedureName LIKE '%File' ORDER BY ProcedureName")) {
         assertEquals("Description", rs.getMetaData().getColumnLabel(2));
         assertTrue(rs.next());
         assertEquals("CopyFile", rs.getString("ProcedureName"));
         assertEquals("Copies a file from a local or cloud storage.", rs.getString(2));
      }
      assertEquals(List.of("CopyFile", "DeleteFile", "MoveFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE '%File' ORDER BY ProcedureName"));
      assertEquals(List.of("MoveFile", "DeleteFile", "CopyFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE '%file' ORDER BY 1 DESC"));
      assertEquals(List.of("MoveFile", "DeleteFile", "CopyFile"), this.column("SELECT ProcedureName AS p FROM sys_procedures WHERE ProcedureName LIKE '%File' ORDER BY p DESC"));
      assertEquals(List.of("MoveFile", "DeleteFile", "CopyFile"), this.column("SELECT TOSTRING(ProcedureName) t FROM sys_procedures WHERE ProcedureName LIKE '%File' ORDER BY t DESC"));
      assertEquals(List.of("MoveFile", "CreateSchema", "CopyFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE 'C%' UNION SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE 'M%' ORDER BY procedurename DESC"));
   }

   @Test
   void whereOperatorsAndLogic() throws SQLException {
      assertEquals(List.of("CreateSchema", "ListFiles"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName IN ('ListFiles', 'CreateSchema') ORDER BY ProcedureName"));
      assertEquals(List.of("ListFiles", "MoveFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName > 'L' AND ProcedureName <= 'MoveFile' AND ProcedureName <> 'Mo' ORDER BY ProcedureName"));
      assertEquals(List.of("CopyFile", "CreateSchema", "DeleteFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE NOT (ProcedureName >= 'E' OR ProcedureName = 'X') ORDER BY ProcedureName"));
      assertEquals(List.of("8"), this.column("SELECT COUNT(*) FROM sys_procedures WHERE Description IS NOT NULL"));
      assertEquals(List.of("CopyFile", "CreateSchema"), this.column("SELECT a.ProcedureName FROM sys_procedures a LEFT JOIN sys_procedures b ON a.ProcedureName = b.ProcedureName AND b.ProcedureName NOT LIKE 'C%' WHERE b.ProcedureName IS NULL ORDER BY a.ProcedureName"));
   }

   @Test
   void inSubqueryBecomesASemiJoin() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n3,Cid\n");
      Files.writeString(this.folder.resolve("orders.csv"), "pid,item\n1,pen\n2,ink\n2,cup\n");
      assertEquals(List.of("Ann", "Bob"), this.column("SELECT name FROM people WHERE id IN (SELECT pid FROM orders) ORDER BY name"));
      assertEquals(List.of("2"), this.column("SELECT COUNT(*) FROM people WHERE id IN (SELECT pid FROM orders)"));
      assertEquals(List.of("Ann", "Bob"), this.column("SELECT name FROM people p WHERE EXISTS (SELECT 1 FROM orders o WHERE o.pid = p.id) ORDER BY name"));
      assertEquals(List.of("Cid"), this.column("SELECT name FROM people WHERE id NOT IN (SELECT pid FROM orders)"));
      assertEquals(List.of("GetOAuthAccessToken", "GetOAuthAuthorizationURL"), this.column("SELECT p.ProcedureName FROM sys_procedures p WHERE p.ProcedureName IN (SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE 'Get%') ORDER BY p.ProcedureName"));
      assertEquals(List.of("MoveFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName IN (SELECT ProcedureName FROM sys_procedures WHERE Description LIKE 'Moves%') AND ProcedureName LIKE 'M%'"));
      assertEquals(List.of("CopyFile", "CreateSchema"), this.column("SELECT a.ProcedureName FROM sys_procedures a WHERE EXISTS (SELECT 1 FROM sys_procedures b WHERE b.ProcedureName = a.ProcedureName AND b.ProcedureName LIKE 'C%') ORDER BY 1"));
      assertEquals(List.of("ListFiles", "MoveFile"), this.column("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName IN (SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE 'M%') OR ProcedureName = 'ListFiles' ORDER BY 1"));
   }

   @Test
   void preparedParameterAndAggregates() throws SQLException {
      try (PreparedStatement p = this.connection.prepareStatement("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName = ? OR ProcedureName = ?")) {
         p.setString(1, "ListFiles");
         p.setString(2, "nothing");
         ResultSet rs = p.executeQuery();
         assertTrue(rs.next());
         assertEquals("ListFiles", rs.getString(1));
         assertFalse(rs.next());
         p.setString(1, "MoveFile");
         rs = p.executeQuery();
         assertTrue(rs.next());
         assertEquals("MoveFile", rs.getString(1));
      }
      try (PreparedStatement p = this.connection.prepareStatement("SELECT ProcedureName FROM sys_procedures WHERE (? || ProcedureName) = ?")) {
         p.setString(1, "x");
         p.setString(2, "xMoveFile");
         assertEquals(2, p.getParameterMetaData().getParameterCount());
         ResultSet rs = p.executeQuery();
         assertTrue(rs.next());
         assertEquals("MoveFile", rs.getString(1));
      }
      try (ResultSet rs = this.connection.createStatement().executeQuery("SELECT COUNT(*) AS n, MIN(ProcedureName) FROM sys_procedures")) {
         assertTrue(rs.next());
         assertEquals(8, rs.getInt("n"));
         assertEquals("CopyFile", rs.getString(2));
      }
   }

   @Test
   void syntaxErrorLeavesTheConnectionUsable() throws SQLException {
      SQLException e = assertThrows(SQLException.class, () -> this.column("SELECT FROM"));
      assertTrue(e.getMessage().startsWith("Malformed SQL Statement"), e.getMessage());
      assertThrows(SQLException.class, () -> this.column("SELECT nosuch FROM sys_procedures"));
      assertEquals(List.of("8"), this.column("SELECT COUNT(*) FROM sys_procedures"));
   }

   @Test
   void maxRowsCutsOnlyTheFinalResultAndJoinsNeedNoAlias() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n3,Cid\n");
      Files.writeString(this.folder.resolve("orders.csv"), "pid,item\n1,pen\n2,ink\n2,cup\n");
      assertEquals(List.of("Ann", "Bob", "Bob"), this.column("SELECT name FROM people JOIN (SELECT pid FROM orders) ON pid = id ORDER BY name"));
      this.connection.close();
      this.connection = DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";MaxRows=2");
      assertEquals(List.of("3"), this.column("SELECT COUNT(*) FROM (SELECT name FROM people) p"));
      assertEquals(List.of("Cid", "Cid"), this.column("SELECT name FROM people UNION ALL SELECT name FROM people ORDER BY 1 DESC"));
   }
}
