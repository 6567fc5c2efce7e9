package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AutoCache into the MariaDB server that CACHE_DB_URL, CACHE_DB_USER and CACHE_DB_PASSWORD name
 * (.ci/run starts one); skipped when it can't be reached.
 */
class CacheTest {
   private static final String URL = System.getenv().getOrDefault("CACHE_DB_URL", "jdbc:mariadb://127.0.0.1:3306/cachetest");
   private static final String USER = System.getenv().getOrDefault("CACHE_DB_USER", "cache");
   private static final String PASSWORD = System.getenv().getOrDefault("CACHE_DB_PASSWORD", "cache");

   @TempDir
   Path folder;

   private java.sql.Connection db;

   @BeforeEach
   void emptyDatabase() throws Exception {
      try {
         this.db = DriverManager.getConnection(URL, USER, PASSWORD);
      } catch (SQLException e) {
         assumeTrue(false, "no MariaDB at " + URL + ": " + e.getMessage());
      }
      for (String table : CsvReadTest.rows(this.db.createStatement().executeQuery("SHOW TABLES"))) {
         this.db.createStatement().execute("DROP TABLE `" + table + "`");
      }
      Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n");
   }

   private java.sql.Connection open(String more) throws SQLException {
      return DriverManager.getConnection("jdbc:csv:URI=" + this.folder + ";AutoCache=true;CacheDriver=org.mariadb.jdbc.Driver;CacheConnection="
            + URL + "?user=" + USER + "&password=" + PASSWORD + ";" + more);
   }

   private List<String> cached(String sql) throws SQLException {
      return CsvReadTest.rows(this.db.createStatement().executeQuery(sql));
   }

   @Test
   void replicatesTheTablesAQueryReadsAndKeepsTheirStatus() throws Exception {
      try (java.sql.Connection c = this.open("CacheTolerance=0")) {
         assertEquals(List.of("Ann"), CsvReadTest.rows(c.createStatement().executeQuery("SELECT name FROM people WHERE id = 1")));
         assertEquals(List.of("1|Ann", "2|Bob"), this.cached("SELECT id, name FROM people ORDER BY id"));
         String status = this.cached("SHOW TABLES LIKE '%SYNC_STATUS'").get(0);
         assertEquals(List.of("people|2|null"), this.cached("SELECT TABLE_NAME, ROW_COUNT, LAST_ERROR FROM " + status));

         c.createStatement().executeUpdate("INSERT INTO people (id, name) VALUES (3, 'Cid')");
         c.createStatement().executeQuery("SELECT COUNT(*) FROM people").close();
         assertEquals(List.of("1|Ann", "2|Bob", "3|Cid"), this.cached("SELECT id, name FROM people ORDER BY id"));
         assertEquals(List.of("people|3"), this.cached("SELECT TABLE_NAME, ROW_COUNT FROM " + status));
      }
      // Within CacheTolerance the copy stays as it is.
      try (java.sql.Connection c = this.open("")) {
         c.createStatement().executeUpdate("INSERT INTO people (id, name) VALUES (4, 'Dee')");
         c.createStatement().executeQuery("SELECT * FROM people").close();
         assertEquals(List.of("3"), this.cached("SELECT COUNT(*) FROM people"));
      }
   }

   @Test
   void aFailedCopyKeepsThePreviousRowsAndABusyTableWaitsThenFails() throws Exception {
      try (java.sql.Connection c = this.open("CacheTolerance=0;Timeout=1")) {
         c.createStatement().executeQuery("SELECT * FROM people").close();
         String status = this.cached("SHOW TABLES LIKE '%SYNC_STATUS'").get(0);
         // A value too long for the cache column stops the copy half way.
         Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n3," + "C".repeat(70000) + "\n");
         assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM people"));
         assertEquals(List.of("1|Ann", "2|Bob"), this.cached("SELECT id, name FROM people ORDER BY id"));
         assertEquals(List.of(status, "people"), this.cached("SHOW TABLES"));
         assertEquals(List.of("2|1"), this.cached("SELECT ROW_COUNT, LAST_ERROR LIKE '%too long%' FROM " + status));

         TimedAction other = TimedAction.create(URL + "?user=" + USER + "&password=" + PASSWORD + " people", TimedAction.TYPE_STANDARD);
         other.setTimeout(0);
         try {
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM people"));
            assertTrue(e.getMessage().contains("Replicate is busy."), e.getMessage());
         } finally {
            other.start();
         }
      }
   }

   @Test
   void anOlderStatusTableIsBackedUpAndItsRowCarriedOver() throws Exception {
      try (java.sql.Connection c = this.open("")) {
         c.createStatement().executeQuery("SELECT * FROM people").close();
         String status = this.cached("SHOW TABLES LIKE '%SYNC_STATUS'").get(0);
         // The first version of the table, whose row is older than CacheTolerance.
         this.db.createStatement().execute("ALTER TABLE " + status + " DROP COLUMN ROW_COUNT, DROP COLUMN FILE_HASH, DROP COLUMN LAST_ERROR");
         this.db.createStatement().execute("UPDATE " + status + " SET LAST_RUN = '2000-01-01 00:00:00', TABLE_NAME = 'old'");
         Files.writeString(this.folder.resolve("people.csv"), "id,name\n1,Ann\n");
         c.createStatement().executeQuery("SELECT * FROM people").close();
         assertEquals(List.of("1|Ann"), this.cached("SELECT id, name FROM people"));
         assertEquals(List.of(CacheReplicator.queryHash(this.folder.toString(), "people") + "|old|2000-01-01 00:00:00"), this.cached("SELECT * FROM " + status + "_BACKUP"));
         assertEquals(List.of("people|1|null"), this.cached("SELECT TABLE_NAME, ROW_COUNT, LAST_ERROR FROM " + status + " WHERE LAST_RUN > '2001-01-01'"));
      }
   }
}
