package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScalarFunctionsTest {
   @TempDir
   Path folder;

   /**
    * The rows of a query, each as its columns' text; the parameters are set in order.
    */
   private List<String> rows(String sql, Object... params) throws Exception {
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder); PreparedStatement s = c.prepareStatement(sql)) {
         for (int i = 0; i < params.length; i++) {
            s.setObject(i + 1, params[i]);
         }
         List<String> result = new ArrayList<String>();
         try (ResultSet r = s.executeQuery()) {
            while (r.next()) {
               StringBuilder row = new StringBuilder();
               for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                  row.append(i > 1 ? "|" : "").append(r.getString(i));
               }
               result.add(row.toString());
            }
         }
         return result;
      }
   }

   @Test
   void textFunctionsInSelectAndWhere() throws Exception {
      assertEquals(List.of("CopyFile|0|1|CopyFil|CopyFile", "MoveFile|1|0|MoveFil|MoveFile"),
         this.rows("SELECT ProcedureName, CONTAINS(ProcedureName, 'Move'), STARTSWITH(ProcedureName, 'copy'), TRIM('TRAILING', 'e', ProcedureName), TOSTRING(ProcedureName) FROM sys_procedures"
            + " WHERE CONTAINS(ProcedureName, 'File') = 1 AND STARTSWITH(ProcedureName, 'list') = 0 AND ISNULL(NULL, ProcedureName) IN ('CopyFile', 'MoveFile') ORDER BY ProcedureName"));
   }

   @Test
   void numberFunctionsRoundAndTruncateInDecimal() throws Exception {
      assertEquals(List.of("13.00|2.3|3.141592653589793", "3.001|-7.8|1.5707963267948966"),
         this.rows("SELECT STR(12.999, 10, 2), TRUNC(2.3, 1), RADIANS(180) UNION ALL SELECT STR(3.001, 10, 3), TRUNC(-7.89, 1), RADIANS(90)"));
   }

   @Test
   void dateFunctionsAndABadDate() throws Exception {
      assertEquals(List.of("2024-02-29 00:00:00|1|2024-04-01 00:00:00|2024-02-29 00:00:00|2024-05-17|9:5:3.500", "2024-03-01 00:00:00|-1|2024-10-01 00:00:00|2024-01-31 00:00:00|2024-12-31|23:0:0"),
         this.rows("SELECT DATEADD('m', 1, DATE('2024-01-31')), DATEDIFF('q', '2024-03-31', '2024-04-01'), FDQUARTER('2024-05-17'), LDMONTH('2024-01-31', 1), DATE('2024-05-17 13:45:00'), TIMEFROMPARTS(9, 5, 3, 5, 3)"
            + " UNION ALL SELECT DATEADD('dd', 1, DATE('2024-02-29')), DATEDIFF('yy', '2024-01-01', '2023-12-31'), FDQUARTER('2024-11-30'), LDMONTH('2024-01-05'), DATE('2024-12-31'), TIMEFROMPARTS(23, 0, 0, 0, 0)"
            + " WHERE DATEDIFF('d', '2024-01-01', '2024-03-01') = 60"));
      SQLException e = assertThrows(SQLException.class, () -> this.rows("SELECT DATEDIFF('d', 'soon', '2024-01-01')"));
      assertEquals("The value is not a valid datetime. Provided [soon].", e.getMessage());
   }

   @Test
   void fileSizeAndModifiedTime() throws Exception {
      Path a = Files.writeString(this.folder.resolve("a.csv"), "id\n1\n");
      Path b = Files.writeString(this.folder.resolve("b.csv"), "id\n1\n2\n");
      Files.setLastModifiedTime(a, java.nio.file.attribute.FileTime.fromMillis(1700000000000L));
      try (java.sql.Connection c = DriverManager.getConnection("jdbc:csv:URI=" + this.folder);
         PreparedStatement s = c.prepareStatement("SELECT FILESIZE(?), FILEMODIFIEDTIME(?) UNION ALL SELECT FILESIZE(?), FILEMODIFIEDTIME(?)")) {
         s.setString(1, a.toString());
         s.setString(2, "file://" + a);
         s.setString(3, b.toString());
         s.setString(4, b.toString());
         try (ResultSet r = s.executeQuery()) {
            assertTrue(r.next());
            assertEquals(5L, r.getLong(1));
            assertEquals(1700000000000L, r.getTimestamp(2).getTime());
            assertTrue(r.next());
            assertEquals(7L, r.getLong(1));
            assertEquals(Files.getLastModifiedTime(b).toMillis(), r.getTimestamp(2).getTime());
         }
      }
      assertTrue(assertThrows(SQLException.class, () -> this.rows("SELECT FILESIZE(?)", this.folder.toString())).getMessage().startsWith("The URI is invalid"));
   }

   @Test
   void relativeDatePeriodsInADateComparison() throws Exception {
      LocalDate today = LocalDate.now();
      LocalDate quarterStart = today.withDayOfMonth(1).minusMonths((today.getMonthValue() - 1) % 3);
      String lastYear = today.minusYears(1).withDayOfYear(1).toString();
      assertEquals(List.of(lastYear), this.rows("SELECT d FROM (SELECT DATE(?) AS d UNION ALL SELECT DATE(?)) x WHERE d = LAST_YEAR()", lastYear, today.withDayOfYear(1).toString()));
      String previous = quarterStart.minusMonths(3).toString();
      assertEquals(List.of(previous), this.rows("SELECT d FROM (SELECT DATE(?) AS d UNION ALL SELECT DATE(?)) x WHERE d = LAST_N_QUARTERS(1)", previous, quarterStart.toString()));
      assertEquals(List.of(quarterStart.toString()), this.rows("SELECT d FROM (SELECT DATE(?) AS d UNION ALL SELECT DATE(?)) x WHERE d > LAST_N_QUARTERS(1)", previous, quarterStart.toString()));
   }

   @Test
   void textThatIsNoDateMatchesNoDate() throws Exception {
      assertEquals(List.of(), this.rows("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName = DATE('2024-05-17') OR ProcedureName > DATE('2024-05-17') OR ProcedureName < DATE('2024-05-17')"));
   }

   @Test
   void wrongArgumentsGiveTheFunctionsError() {
      assertEquals("DATEADD: You must set three parameters.", assertThrows(SQLException.class, () -> this.rows("SELECT DATEADD('d', 1)")).getMessage());
      assertEquals("CONTAINS: You must set at least two parameters.", assertThrows(SQLException.class, () -> this.rows("SELECT ProcedureName FROM sys_procedures WHERE CONTAINS(ProcedureName) = 1")).getMessage());
      assertEquals("You must provide a number to convert.", assertThrows(SQLException.class, () -> this.rows("SELECT STR('abc')")).getMessage());
      assertEquals("Hour is not a valid value.", assertThrows(SQLException.class, () -> this.rows("SELECT TIMEFROMPARTS('x', 1, 1, 1, 1)")).getMessage());
   }
}
