package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OdbcTest {
   @TempDir
   Path folder;

   private OdbcDriverManager connect(String more) throws Exception {
      Files.writeString(this.folder.resolve("fruit.csv"), "id,name,price\n1,apple,1.5\n2,pear,2.25\n3,fig,0.75\n");
      OdbcDriverManager manager = new OdbcDriverManager();
      assertEquals("URI=" + this.folder + ";" + more, manager.connect("URI=" + this.folder + ";" + more));
      return manager;
   }

   @Test
   void connectsRunsSqlAndFetchesData() throws Exception {
      OdbcDriverManager manager = this.connect("");
      // the licence check fails and is kept as the deferred error; the connection goes on
      assertTrue(manager.deferredError().contains("not licensed"));
      OdbcStatement statement = manager.allocStatement();
      assertEquals(0, manager.execDirect(statement, "SELECT name, price FROM [fruit.csv] WHERE price > 1 ORDER BY name"));
      assertEquals(Arrays.asList(Arrays.asList("apple", "1.5"), Arrays.asList("pear", "2.25")), manager.fetchAll(statement));
      assertEquals(-1, manager.rowCount(statement));
      assertEquals(0, manager.execDirect(statement, "UPDATE [fruit.csv] SET price = 3 WHERE id > 1"));
      assertEquals(2, manager.rowCount(statement));
      assertEquals(-1, manager.execDirect(statement, "SELECT name FROM nowhere"));
      assertTrue(manager.diagnostic(statement).startsWith("[HY000] "));
      assertEquals(0, manager.disconnect());
   }

   @Test
   void bindsParametersAndTakesDataAtExecution() throws Exception {
      OdbcDriverManager manager = this.connect("");
      OdbcStatement statement = manager.allocStatement();
      // a bound text with an 8-byte length/indicator holding SQL_NTS
      assertEquals(0, manager.prepare(statement, "SELECT name FROM [fruit.csv] WHERE id > ? ORDER BY id"));
      assertEquals(0, manager.bindParameter(statement, 1, "1", -3));
      assertEquals(0, manager.execute(statement));
      assertEquals(Arrays.asList(Arrays.asList("pear"), Arrays.asList("fig")), manager.fetchAll(statement));
      // the name comes by SQLPutData in two pieces (SQL_DATA_AT_EXEC)
      assertEquals(0, manager.bindParameter(statement, 1, "4", -3));
      assertEquals(0, manager.bindParameter(statement, 2, "", -2));
      assertEquals(0, manager.bindParameter(statement, 3, "5", -3));
      assertEquals(99, manager.execDirect(statement, "INSERT INTO [fruit.csv] (id, name, price) VALUES (?, ?, ?)"));
      assertArrayEquals(new int[]{99, 2}, manager.paramData(statement));
      assertEquals(0, manager.putData(statement, "dragon"));
      assertEquals(0, manager.putData(statement, "fruit"));
      assertArrayEquals(new int[]{0, 0}, manager.paramData(statement));
      assertEquals(1, manager.rowCount(statement));
      // run again, it asks for the data again
      assertEquals(99, manager.execute(statement));
      OdbcStatement check = manager.allocStatement();
      assertEquals(0, manager.execDirect(check, "SELECT name FROM [fruit.csv] WHERE id = 4"));
      assertEquals(Arrays.asList(Arrays.asList("dragonfruit")), manager.fetchAll(check));
   }

   @Test
   void preparesWritesAndRunsThemWithBoundParameters() throws Exception {
      OdbcDriverManager manager = this.connect("");
      OdbcStatement statement = manager.allocStatement();
      String[][] writes = {{"INSERT INTO [fruit.csv] (id, name) VALUES (8, ?)", "kiwi"}, {"UPDATE [fruit.csv] SET name = ? WHERE id = 1", "plum"}, {"DELETE FROM [fruit.csv] WHERE id = ?", "2"}};
      for (String[] write : writes) {
         assertEquals(0, manager.prepare(statement, write[0]), write[0]);
         assertEquals(0, manager.bindParameter(statement, 1, write[1], -3));
         assertEquals(0, manager.execute(statement));
      }
      assertEquals(0, manager.execDirect(statement, "SELECT id, name FROM [fruit.csv] ORDER BY id"));
      assertEquals(Arrays.asList(Arrays.asList("1", "plum"), Arrays.asList("3", "fig"), Arrays.asList("8", "kiwi")), manager.fetchAll(statement));
   }

   @Test
   void cancelCloseCursorAndParameterCountFollowTheStatement() throws Exception {
      OdbcDriverManager manager = this.connect("");
      OdbcStatement statement = manager.allocStatement();
      // a cancel while nothing runs does not spoil the next execution
      assertEquals(0, manager.prepare(statement, "SELECT name FROM [fruit.csv] WHERE id = 1"));
      statement.cancel();
      assertEquals(0, manager.execute(statement));
      assertEquals(Arrays.asList(Arrays.asList("apple")), manager.fetchAll(statement));
      // a closed cursor gives no more rows
      assertEquals(0, manager.execDirect(statement, "SELECT name FROM [fruit.csv] ORDER BY id"));
      assertEquals(0, statement.fetch());
      assertEquals(0, statement.closeCursor());
      assertNotEquals(0, statement.fetch());
      ByteBuffer count = ByteBuffer.allocateDirect(2);
      assertEquals(0, manager.prepare(statement, "INSERT INTO [fruit.csv] (id, name, price) VALUES (?, ?, ?)"));
      assertEquals(0, statement.numParams(count));
      assertEquals(3, ByteWriter.readShortAt(count, 0));
   }

   @Test
   void takesTheSettingsOfTheJdbcFace() throws Exception {
      // HDR=No: the header line is a row of data, as in a JDBC URL
      OdbcDriverManager manager = this.connect("HDR=No;");
      OdbcStatement statement = manager.allocStatement();
      assertEquals(0, manager.execDirect(statement, "SELECT Col1 FROM [fruit.csv] WHERE Col0 = 'id'"));
      assertEquals(Arrays.asList(Arrays.asList("name")), manager.fetchAll(statement));
   }

   @Test
   void answersCatalogCalls() throws Exception {
      OdbcDriverManager manager = this.connect("UseRowNumbers=true;");
      OdbcStatement statement = manager.allocStatement();
      assertEquals(Arrays.asList(Arrays.asList("CSV", "CSV", "fruit.csv", "TABLE", null)), manager.catalog(statement, "SQLTables", null, null, "fru%", null));
      List<List<String>> columns = manager.catalog(statement, "SQLColumns", null, null, "fruit.csv", "%");
      assertEquals(Arrays.asList("CSV", "CSV", "fruit.csv", "name", "12", "varchar", "2000", "2000", null, null, "1", null, null, "12", null, "2000", "2", "YES"), columns.get(1));
      assertEquals(Arrays.asList("price", "8", "double"), columns.get(2).subList(3, 6));
      assertEquals(Arrays.asList(Arrays.asList("CSV", "CSV", "fruit.csv", "RowNumber", "1", "PK_fruit.csv_RowNumber")), manager.catalog(statement, "SQLPrimaryKeys", null, null, "fruit.csv"));
      assertEquals(Arrays.asList("fruit.csv", "0", null, "PK_fruit.csv_RowNumber", "3", "1", "RowNumber", "A"), manager.catalog(statement, "SQLStatistics", null, null, "fruit.csv").get(0).subList(2, 10));
      assertEquals(Arrays.asList("ListFiles", "List files from a local or cloud storage."), Arrays.asList(manager.catalog(statement, "SQLProcedures", null, null, "List%").get(0).get(2), manager.catalog(statement, "SQLProcedures", null, null, "ListFiles").get(0).get(6)));
      List<List<String>> parameters = manager.catalog(statement, "SQLProcedureColumns", null, null, "ListFiles", null);
      assertEquals(Arrays.asList("ListFiles", "Mask", "1", "12"), parameters.get(0).subList(2, 6));
      assertEquals(Arrays.asList("LastModified", "4", "-5"), parameters.get(2).subList(3, 6));
      List<List<String>> types = manager.catalog(statement, "SQLGetTypeInfo");
      assertEquals(Arrays.asList("datetime", "93", "23"), types.stream().filter(t -> t.get(1).equals("93")).findFirst().get().subList(0, 3));
   }
}
