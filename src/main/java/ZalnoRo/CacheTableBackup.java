package ZalnoRo;

/**
 * Keeps a cache table while it is filled anew: createBackup moves it to its backup name,
 * restoreBackup puts it back in place of a new one that failed, dropBackup drops it after success.
 */
class CacheTableBackup extends BackupTableOperation {
   public CacheTableBackup(DatabaseConnection connection, ConnectionInfo progressListener) {
      super(connection, progressListener);
   }

   @Override
   public void createBackup(ObjectNameParts table) throws Exception {
      backupTable = backupNameFor(table);
      TableUtils.dropTable(connection, backupTable);
      if (TableUtils.tableExists(connection, table)) {
         TableUtils.backupTable(connection, table, backupTable);
         stateFlags = FLAG_DROP;
      }
   }

   @Override
   public void restoreBackup(ObjectNameParts table) throws Exception {
      TableUtils.dropTable(connection, table);
      if (hasFlag(FLAG_DROP)) {
         TableUtils.backupTable(connection, backupNameFor(table), table);
         stateFlags = FLAG_CREATE;
      }
   }
}
