package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvReadTest {
   @TempDir
   Path folder;

   @BeforeEach
   void files() throws Exception {
      Files.writeString(this.folder.resolve("people.csv"), "id,name,born,score\n1,Ann,1999-05-01,3.5\n2,Bob,2001-02-03,2.0\n3,Cid,2003-07-15,4.25\n4,Dee,2000-01-01,2.75\n");
      Files.writeString(this.folder.resolve("orders.csv"), "order_id,amount\n10,9.99\n");
      Files.writeString(this.folder.resolve("readme.md"), "not a table\n");
   }

   private java.sql.Connection open(String more) throws SQLException {
      return DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";" + more);
   }

   static List<String> rows(ResultSet rs) throws SQLException {
      List<String> rows = new ArrayList<String>();
      while (rs.next()) {
         StringBuilder row = new StringBuilder();
         for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
            row.append(i > 1 ? "|" : "").append(rs.getString(i));
         }
         rows.add(row.toString());
      }
      return rows;
   }

   @Test
   void listsTheFilesAndTheirColumnTypes() throws Exception {
      try (java.sql.Connection c = this.open("")) {
         assertEquals(List.of("orders.csv", "people.csv"), rows(c.createStatement().executeQuery("SELECT TableName FROM sys_tables ORDER BY TableName")));
         ResultSet columns = c.getMetaData().getColumns(null, null, "people", "%");
         List<String> described = new ArrayList<String>();
         while (columns.next()) {
            described.add(columns.getString("COLUMN_NAME") + ":" + columns.getInt("DATA_TYPE"));
         }
         assertEquals(List.of("id:" + Types.INTEGER, "name:" + Types.VARCHAR, "born:" + Types.DATE, "score:" + Types.DOUBLE), described);
         Files.writeString(this.folder.resolve("later.csv"), "x\n1\n");
         assertEquals(List.of("1"), rows(c.createStatement().executeQuery("SELECT x FROM later")));
      }
      try (java.sql.Connection c = this.open("IncludeFiles=CSV,MD;ExcludeFiles=later.csv,MD;ExcludeFileExtensions=true")) {
         assertEquals(List.of("orders", "people"), rows(c.createStatement().executeQuery("SELECT TableName FROM sys_tables ORDER BY TableName")));
         assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT x FROM later"));
         assertEquals(List.of("1"), rows(c.createStatement().executeQuery("SELECT COUNT(*) FROM \"orders.csv\"")));
      }
   }

   @Test
   void selectsWithWhereAndOrderBy() throws Exception {
      try (java.sql.Connection c = this.open("")) {
         ResultSet rs = c.createStatement().executeQuery("SELECT name, score FROM people WHERE score > 2.5 AND born >= '2000-01-01' ORDER BY score DESC");
         assertEquals(List.of("Cid|4.25", "Dee|2.75"), rows(rs));
      }
   }

   @Test
   void readsWithoutHeaderWithAnotherDelimiterAndCharset() throws Exception {
      for (String off : new String[] {"IncludeColumnHeaders=false", "HDR=No"}) {
         try (java.sql.Connection c = this.open(off)) {
            ResultSet rs = c.createStatement().executeQuery("SELECT Col1 FROM people WHERE Col0 = 'id' OR Col0 = '4'");
            assertEquals(List.of("name", "Dee"), rows(rs));
         }
      }
      Files.write(this.folder.resolve("semi.csv"), "id;name\n1;Jos\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
      try (java.sql.Connection c = this.open("FMT=\"Delimited(;)\";Charset=ISO-8859-1")) {
         assertEquals(List.of("1|Jos\u00e9"), rows(c.createStatement().executeQuery("SELECT * FROM semi")));
      }
   }

   @Test
   void schemaIniGivesFormatHeaderNamesAndTypes() throws Exception {
      Files.writeString(this.folder.resolve("coded.csv"), "a|2020-01-02|7\nb|2021-03-04|8\n");
      Files.writeString(this.folder.resolve("schema.ini"), "[coded.csv]\nColNameHeader=False\nFormat=Delimited(|)\nCol1=code Text\nCol2=day Date\nCol3=qty Integer\n");
      try (java.sql.Connection c = this.open("")) {
         ResultSet rs = c.createStatement().executeQuery("SELECT code, day, qty FROM coded WHERE qty > 7");
         assertEquals(Types.DATE, rs.getMetaData().getColumnType(2));
         assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(3));
         assertEquals(List.of("b|2021-03-04|8"), rows(rs));
      }
   }

   @Test
   void keepsTheCompleteRowsOfAFixedLengthFileWithAHeader() throws Exception {
      Files.writeString(this.folder.resolve("names.txt"), "id name\n1  Ann\n2  Bob\n");
      Files.writeString(this.folder.resolve("schema.ini"), "[names.txt]\nColNameHeader=True\nFormat=FixedLength\nCol1=id Text Width 3\nCol2=name Text Width 4\n");
      try (java.sql.Connection c = this.open("IgnoreIncompleteRows=true")) {
         assertEquals(List.of("1|Ann", "2|Bob"), rows(c.createStatement().executeQuery("SELECT id, name FROM names")));
      }
   }

   @Test
   void readsDateAndTimeColumnsByTheConnectionsDateSettings() throws Exception {
      Files.writeString(this.folder.resolve("ev.csv"), "id,at,t,day\n1,15-Jan-2024,10:30,\n2,2024-02-01 08:00:00,23:59:59,2024-03-04\n");
      Files.writeString(this.folder.resolve("schema.ini"), "[ev.csv]\nColNameHeader=True\nFormat=CSVDelimited\nCol1=id Integer\nCol2=at DateTime\nCol3=t Time\nCol4=day Date\n");
      try (java.sql.Connection c = this.open("")) {
         SQLException e = assertThrows(SQLException.class, () -> rows(c.createStatement().executeQuery("SELECT at FROM ev")));
         assertTrue(e.getMessage().contains("[15-Jan-2024]"));
      }
      try (java.sql.Connection c = this.open("UseRSBTime=true;KeepRawStringDataTypes=time;MinimumDateTime=true")) {
         ResultSet rs = c.createStatement().executeQuery("SELECT at, t, day FROM ev ORDER BY at");
         assertEquals(List.of("2024-01-15 00:00:00|10:30|0001-01-01 00:00:00", "2024-02-01 08:00:00|23:59:59|2024-03-04"), rows(rs));
      }
   }

   @Test
   void aggregatesTheFilesAndRecordsTheOnesThatDontFit() throws Exception {
      Files.writeString(this.folder.resolve("people2.csv"), "id,name,born,score\n5,Eve,1990-10-10,1.0\n");
      Files.writeString(this.folder.resolve("x.csv"), "other,header\n1,2\n");
      Files.delete(this.folder.resolve("orders.csv"));
      try (java.sql.Connection c = this.open("AggregateFiles=true;IncludeFiles=CSV")) {
         Statement s = c.createStatement();
         assertEquals(List.of("AggregatedFiles"), rows(s.executeQuery("SELECT TableName FROM sys_tables")));
         assertEquals(List.of("5", "1", "4", "2", "3"), rows(s.executeQuery("SELECT id FROM AggregatedFiles ORDER BY born")));
         assertEquals(List.of(this.folder.resolve("x.csv").toString()), rows(s.executeQuery("SELECT URI FROM ErrorInfo")));
      }
   }

   @Test
   void readsPastTheFirstPagesOnce() throws Exception {
      StringBuilder big = new StringBuilder("n\n");
      for (int i = 1; i <= 2500; i++) {
         big.append(i).append('\n');
      }
      Files.writeString(this.folder.resolve("big.csv"), big);
      try (java.sql.Connection c = this.open("")) {
         assertEquals(List.of("2500|2500"), rows(c.createStatement().executeQuery("SELECT COUNT(*), COUNT(DISTINCT n) FROM big")));
      }
   }

   @Test
   void testsTheConnectionAndReportsMissingTablesAndFolders() throws Exception {
      try (java.sql.Connection c = this.open("")) {
         Statement s = c.createStatement();
         assertFalse(s.executeQuery("SELECT * FROM sys_connect").next());
         SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM nosuch"));
         assertTrue(e.getMessage().contains("could not be found that matches [nosuch]"));
         for (Path f : Files.list(this.folder).toArray(Path[]::new)) {
            Files.delete(f);
         }
         Files.delete(this.folder);
         assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM sys_connect"));
      }
   }
}
