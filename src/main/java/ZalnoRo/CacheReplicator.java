package ZalnoRo;

import java.security.MessageDigest;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * AutoCache: copies the tables a query reads into the cache database (CacheDriver,
 * CacheConnection), each into a table of its name, and keeps the replicate status row of each.
 * A table whose last copy is younger than CacheTolerance seconds is left as it is; one replicate
 * of a table runs at a time, others wait up to Timeout seconds.
 */
class CacheReplicator {
   private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

   /**
    * Replicates each table (by name) whose rows the query has read.
    */
   static void replicate(Connection session, ExecutionContext execution, QueryContext query, Map<String, RowSet> tables) throws Exception {
      if (tables.isEmpty()) {
         return;
      }
      try (DatabaseConnection db = DatabaseConnection.openCache(session)) {
         for (Map.Entry<String, RowSet> table : tables.entrySet()) {
            replicate(session, db, execution, query, table.getKey(), table.getValue());
         }
      }
   }

   /**
    * The QUERY_HASH of a table's replicate: it names the table of the URI.
    */
   static String queryHash(String uri, String table) throws Exception {
      return hash(uri + "|" + table.toLowerCase());
   }

   private static void replicate(Connection session, DatabaseConnection db, ExecutionContext execution, QueryContext query, String name, RowSet rows) throws Exception {
      TimedAction run = TimedAction.create(db.getUrl() + " " + name, TimedAction.TYPE_STANDARD);
      run.setTimeout(session.getInt("Timeout", 60) * 1000);
      try {
         String hash = queryHash(session.getUri(), name);
         SyncStatusManager status = new SyncStatusManager(db, db, execution);
         // A row kept in the backup of an older status table comes over once.
         if (status.needsUpgrade() || status.readStatus(query, "QUERY_HASH", hash) == null) {
            status.updateStatus(query, "QUERY_HASH", hash);
         }
         Event last = status.readStatus(query, "QUERY_HASH", hash);
         ObjectNameParts target = new ObjectNameParts(db.getCatalog(), db.getSchema(), name);
         if (last != null && last.getValue("LAST_RUN") != null && TableUtils.tableExists(db, target)
               && LocalDateTime.parse(last.getValue("LAST_RUN").substring(0, 19), TIME).plusSeconds(session.getInt("CacheTolerance", 600)).isAfter(LocalDateTime.now())) {
            return;
         }
         Event row = last != null ? last : new Event();
         row.setValue("QUERY_HASH", hash);
         row.setValue("TABLE_NAME", name);
         CacheTableBackup backup = new CacheTableBackup(db, session.getLogger());
         try {
            backup.createBackup(target);
            row.setValue("FILE_HASH", copy(db, target, rows));
         } catch (Exception e) {
            backup.restoreBackup(target);
            row.setValue("LAST_ERROR", StringUtils.errorMessage(e));
            status.saveStatus(row, query, "QUERY_HASH", hash);
            throw e;
         }
         backup.dropBackup(target);
         row.setValue("LAST_RUN", LocalDateTime.now().format(TIME));
         row.setValue("ROW_COUNT", String.valueOf(rows.getRows().size()));
         row.setValue("LAST_ERROR", null);
         status.saveStatus(row, query, "QUERY_HASH", hash);
      } finally {
         run.start();
      }
   }

   /**
    * Creates the table with the rows' columns and inserts the rows; the hash of their values.
    */
   private static String copy(DatabaseConnection db, ObjectNameParts target, RowSet rows) throws Exception {
      Column[] columns = rows.getColumns();
      StringBuilder create = new StringBuilder("CREATE TABLE " + db.quote(target) + " (");
      StringBuilder insert = new StringBuilder("INSERT INTO " + db.quote(target) + " VALUES (");
      for (int i = 0; i < columns.length; i++) {
         create.append(i > 0 ? ", " : "").append(db.quote(columns[i].getColumnName())).append(' ').append(typeName(columns[i].getSize()));
         insert.append(i > 0 ? ", ?" : "?");
      }
      db.execute(create.append(")").toString());
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      List<Object[]> values = new ArrayList<Object[]>();
      for (Object[] r : rows.getRows()) {
         Object[] v = new Object[r.length];
         for (int i = 0; i < r.length; i++) {
            v[i] = r[i] == null || r[i] instanceof Number || r[i] instanceof Boolean || r[i] instanceof String ? r[i] : r[i].toString();
            digest.update((String.valueOf(v[i]) + "\u0001").getBytes(java.nio.charset.StandardCharsets.UTF_8));
         }
         digest.update((byte)2);
         values.add(v);
      }
      db.executeBatch(insert.append(")").toString(), values);
      return HexFormat.of().formatHex(digest.digest());
   }

   /**
    * The cache database's column type for a java.sql.Types code.
    */
   private static String typeName(int type) {
      switch (type) {
         case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            return "BIGINT";
         case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
            return "DOUBLE";
         case Types.DECIMAL: case Types.NUMERIC:
            return "DECIMAL(38, 10)";
         case Types.BIT: case Types.BOOLEAN:
            return "BOOLEAN";
         case Types.DATE:
            return "DATE";
         case Types.TIME:
            return "TIME";
         case Types.TIMESTAMP:
            return "DATETIME(3)";
         default:
            return "TEXT";
      }
   }

   private static String hash(String text) throws Exception {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
   }
}
