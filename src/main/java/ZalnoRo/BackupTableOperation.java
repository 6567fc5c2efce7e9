package ZalnoRo;

/**
 * Operations around creating backup tables.
 */
abstract class BackupTableOperation {
  public static final int FLAG_CREATE = 0x01;
  public static final int FLAG_DROP = 0x02;
  
  protected DatabaseConnection connection;
  protected ConnectionInfo progressListener;
  protected int stateFlags;
  protected ObjectNameParts backupTable;
  
  /**
   * Constructor.
   * @param connection DB connection.
   * @param progressListener Listener for progress events.
   */
  public BackupTableOperation(DatabaseConnection connection, ConnectionInfo progressListener) {
    this.connection = connection;
    this.progressListener = progressListener;
    
    // create is the default state
    this.stateFlags = FLAG_CREATE;
  }
  
  /**
   * Backup the table.
   * @param table The table to backup.
   * @throws Exception If an error occurs during backup.
   */
  public abstract void createBackup(ObjectNameParts table) throws Exception;
  
  /**
   * Restore the table.
   * @param table The name of the table to restore.
   * @throws Exception If an error occurs during
   * restore.
   */
  public abstract void restoreBackup(ObjectNameParts table) throws Exception;
  
  /**
   * Drops the backup of the table.
   * @param table The name of the table to drop.
   */
  public void dropBackup(ObjectNameParts table) {
    // make sure we have to do it...
    if (!hasFlag(FLAG_DROP)) {
      return;
    }

    // The backup name is computed once and cached for later calls.
    if (backupTable == null) {
      backupTable = backupNameFor(table);
    }
    
    try {
      TableUtils.dropTable(connection, backupTable);
    
      // reset flags as we succeeded
      stateFlags = FLAG_CREATE;
    } catch (Exception e) {
      // report the error
      if (progressListener != null) {
        progressListener.log(2,
          "",
          "[" + connection.getConnectionId() + "|Q-Id]\t[{2}|{3}] Unable to drop the backup table of '{0}'. Error: {1}",
          new String[]{table.getQualifiedName(), StringUtils.errorMessage(e), "SQL ", "Transc"},
          "SQL ", "Transc");
      }
    }
  }
  
  /**
   * Checks if the specified flags are applied.
   * @param flag One or more flags to check.
   * @return True if any of the flags is present.
   */
  public boolean hasFlag(int flag) {
    // True if any bit of flag is set in stateFlags, not only if all of them are.
    return (flag & stateFlags) > 0;
  }
  
  /**
   * Appends a fixed suffix in the same catalog and schema; for example, "orders" becomes
   * "orders_examplesoft_backup_table_".
   */
  protected static ObjectNameParts backupNameFor(ObjectNameParts table) {
    // update the table name
    return new ObjectNameParts(table.getCatalog(), table.getSchema(),
      table.getTable() + "_examplesoft_backup_table_");
  }

}
