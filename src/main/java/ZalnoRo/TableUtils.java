package ZalnoRo;

/**
 * Table work in a database of the driver's own: drop a table, or move one to a backup name.
 */
public class TableUtils {
   public static void dropTable(DatabaseConnection connection, ObjectNameParts table) throws Exception {
      connection.execute("DROP TABLE IF EXISTS " + connection.quote(table));
   }

   /**
    * Renames the table to the backup name, which must be free.
    */
   public static void backupTable(DatabaseConnection connection, ObjectNameParts table, ObjectNameParts backup) throws Exception {
      connection.execute("ALTER TABLE " + connection.quote(table) + " RENAME TO " + connection.quote(backup));
   }

   public static boolean tableExists(DatabaseConnection connection, ObjectNameParts table) throws Exception {
      return connection.getColumns(table.getCatalog(), table.getSchema(), table.getTable()).length > 0;
   }
}
