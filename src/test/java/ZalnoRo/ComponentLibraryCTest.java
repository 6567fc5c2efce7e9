package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The component library's transfer parts (L5) and the PostgreSQL change-capture query (L9).
 */
class ComponentLibraryCTest {

   private static List<String> peek(java.sql.Connection db, String query) throws SQLException {
      List<String> data = new ArrayList<String>();
      try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(query)) {
         while (rs.next()) {
            data.add(rs.getString("data"));
         }
      }
      return data;
   }

   /**
    * L9: the query built for test_decoding, run against a real logical replication slot, sees the
    * insert into its table only, and from a later LSN on nothing; peeking leaves the slot as it
    * was. Needs the server that .ci/run starts (PG_TEST_URL, PG_TEST_USER, PG_TEST_PASSWORD).
    */
   @Test
   void l9PeekQueryReadsTheTablesChangesFromASlot() throws Exception {
      String url = System.getenv("PG_TEST_URL");
      Assumptions.assumeTrue(url != null, "PG_TEST_URL is not set: no PostgreSQL server to read");
      java.sql.Connection db;
      try {
         db = DriverManager.getConnection(url, System.getenv("PG_TEST_USER"), System.getenv("PG_TEST_PASSWORD"));
      } catch (SQLException e) {
         Assumptions.abort("PostgreSQL is not reachable: " + e.getMessage());
         return;
      }
      try (db; Statement st = db.createStatement()) {
         st.execute("DROP TABLE IF EXISTS cdc_orders, cdc_other");
         st.execute("CREATE TABLE cdc_orders (id int PRIMARY KEY, note text)");
         st.execute("CREATE TABLE cdc_other (id int PRIMARY KEY)");
         st.execute("SELECT pg_create_logical_replication_slot('cdc_slot', 'test_decoding')");
         try {
            try (PreparedStatement ins = db.prepareStatement("INSERT INTO cdc_orders VALUES (?, ?)")) {
               ins.setInt(1, 7);
               ins.setString(2, "it's new");
               ins.executeUpdate();
            }
            st.execute("INSERT INTO cdc_other VALUES (1)");
            PgDecodingQueryBuilder builder = new PgDecodingQueryBuilder(new DatabaseConnection(db), "cdc_orders", null);

            List<String> changes = peek(db, builder.buildPeekQuery("cdc_slot", "test_decoding", null));
            assertEquals(List.of("table public.cdc_orders: INSERT: id[integer]:7 note[text]:'it''s new'"), changes);
            assertEquals(changes, peek(db, builder.buildPeekQuery("cdc_slot", "test_decoding", null)));

            String later;
            try (ResultSet rs = st.executeQuery("SELECT pg_current_wal_lsn()")) {
               rs.next();
               later = rs.getString(1);
            }
            assertEquals(List.of(), peek(db, builder.buildPeekQuery("cdc_slot", "test_decoding", later)));
            assertThrows(ConfigException.class, () -> builder.buildPeekQuery("cdc_slot", "pgoutput", null));
         } finally {
            st.execute("SELECT pg_drop_replication_slot('cdc_slot')");
         }
      }
   }
}
