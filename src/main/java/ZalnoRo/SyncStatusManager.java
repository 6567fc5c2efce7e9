package ZalnoRo;

public class SyncStatusManager {

  private static String STATUS_TABLE_NAME = "CDATA_SYNC_STATUS";
  private static String STATUS_BACKUP_TABLE_NAME = "CDATA_SYNC_STATUS_BACKUP";
  /**
   * Order matters: newest first. findHandler returns the first match, and handlers[0] is treated
   * as the latest version.
   */
  private static StatusHandler[] handlers = new StatusHandler[] {
      new StatusHandlerV4(), new StatusHandlerV3(), new StatusHandlerV2(), new StatusHandlerV1()
  };

  private DatabaseConnection config;
  private DatabaseConnection connector;

  // STATUS_TABLE_NAME's ObjectNameParts
  private ObjectNameParts statusName;

  // STATUS_BACKUP_TABLE_NAME's ObjectNameParts
  private ObjectNameParts backupName;

  // context used for method calls into the status handlers
  private ExecutionContext context;

  /**
   * Creates a new status manager operating on the given connector.
   *
   * @param config Configuration of the connector.
   * @param connector Reader used to look up the columns of the status tables.
   * @param context Context relevant to current query execution.
   */
  public SyncStatusManager(DatabaseConnection config, DatabaseConnection connector, ExecutionContext context) {
    this.config = config;
    this.context = context;
    this.connector = connector;

    String catalog = this.config.getCatalog();
    String schema = this.config.getSchema();

    statusName = new ObjectNameParts(catalog, schema, STATUS_TABLE_NAME);
    backupName = new ObjectNameParts(catalog, schema, STATUS_BACKUP_TABLE_NAME);
  }

  /**
   * Copies the status row matching the where criteria from the CDATA_SYNC_STATUS_BACKUP table
   * into the CDATA_SYNC_STATUS table. If the CDATA_SYNC_STATUS table is out of date, it is
   * first backed up into the CDATA_SYNC_STATUS_BACKUP table.
   * 
   * @param statusRow The query context used to look up the status row.
   * @param whereColumn The where column name, should only be QUERY_HASH or FILE_HASH
   * @param whereValue The where value.
   * @return The number of affected rows.
   * @throws Exception if the status tables cannot be queried, backed up or updated.
   */
  public int updateStatus(QueryContext statusRow, String whereColumn, String whereValue) throws Exception {
    int rowsAffected = 0;

    StatusHandler handler = findHandler(statusName);
    StatusHandler backup;

    // There is no status table yet, so a row found in the backup is written through writeStatus,
    // which creates the latest table.
    if (handler == null) {
      backup = findHandler(backupName);
      if (backup != null) {
        Event row;
        try {
          row = backup.query(statusRow, whereColumn, whereValue);
        } catch (Exception ex) {
          throw new Exception("Unable to query the status table.", ex);
        }
        if (row != null) {
          try {
            rowsAffected = writeStatus(handler, row, statusRow, whereColumn, whereValue);
          } catch (Exception ex) {
            throw new Exception("Unable to update the 'CDATA_SYNC_STATUS' table.", ex);
          }
        }
      }
    } else if (handler.isLatest()) { // already the latest version
      backup = findHandler(backupName);
      if (backup != null) {
        Event row;
        try {
          row = backup.query(statusRow, whereColumn, whereValue);
        } catch (Exception ex) {
          throw new Exception("Unable to query the status table.", ex);
        }
        if (row != null) {
          try {
            rowsAffected = writeStatus(handler, row, statusRow, whereColumn, whereValue);
          } catch (Exception ex) {
            throw new Exception("Unable to update the 'CDATA_SYNC_STATUS' table.", ex);
          }
        }
      }
    } else {
      // Any old backup is dropped first so that backupTable can move the outdated status table
      // into that name.
      backup = findHandler(backupName);
      if (backup != null) {
        backup.dropTable();
        backup = null;
      }
      try {
        backup = backupStatus(handler);
        // the old status table has been moved to the backup table
        handler = null;
      } catch (Exception ex) {
        throw new Exception("Failed to backup the old status row.", ex);
      }

      Event row;
      try {
        // query status should come from backup
        row = backup.query(statusRow, whereColumn, whereValue);
      } catch (Exception ex) {
        throw new Exception("Unable to query the status table.", ex);
      }
      if (row != null) {
        try {
          rowsAffected = writeStatus(handler, row, statusRow, whereColumn, whereValue);
        } catch (Exception ex) {
          throw new Exception("Unable to update the 'CDATA_SYNC_STATUS' table.", ex);
        }
      }
    }

    return rowsAffected;
  }

  /**
   * Returns whether the status table exists but is not the latest version.
   */
  public boolean needsUpgrade() {
    // A missing table counts as not needing an upgrade.
    StatusHandler statusTableHandler = findHandler(statusName);
    return statusTableHandler != null && !statusTableHandler.isLatest();
  }

  /**
   * The status row matching the where criteria; null when there is none or no status table.
   */
  public Event readStatus(QueryContext query, String whereColumn, String whereValue) throws Exception {
    StatusHandler handler = findHandler(statusName);
    return handler == null ? null : handler.query(query, whereColumn, whereValue);
  }

  /**
   * Inserts or updates the status row matching the where criteria with the values of the row
   * passed in, creating the status table when there is none.
   */
  public int saveStatus(Event statusRow, QueryContext query, String whereColumn, String whereValue) throws Exception {
    return writeStatus(findHandler(statusName), statusRow, query, whereColumn, whereValue);
  }

  /**
   * Returns a status handler for the newest version of the status table.
   */
  static StatusHandler getFirstHandler() {
    return handlers[0];
  }

  /**
   * Find first matching handler based on the columns currently in the status
   * table.
   */
  private StatusHandler findHandler(ObjectNameParts tableName) {
    Column[] columns;
    try {
      // Any lookup failure, including a missing table, is treated as "no table" and returns null.
      columns = connector.getColumns(
          tableName.getCatalog(), tableName.getSchema(), tableName.getTable());
    } catch (Exception ex) {
      return null;
    }

    // A column set that matches no version also returns null, the same as a missing table.
    for (StatusHandler handler : handlers) {
      if (handler.matches(columns)) {
        return handler.create(config, connector, tableName, context);
      }
    }
    return null;
  }

  /**
   * Insert/update the status table with the values provided in the row passed in.
   * 
   * @param currentHandler Handler that knows the DML for the given updateStatus call.
   * @param statusRow The values to write to the current status row.
   * @param query The query context used to look up an existing row.
   * @param whereColumn The where column name, should only be QUERY_HASH or FILE_HASH
   * @param whereValue The where value.
   * @return Always 1.
   * @throws Exception if the status table cannot be written.
   */
  private int writeStatus(StatusHandler currentHandler, Event statusRow, QueryContext query, String whereColumn, String whereValue)
      throws Exception {
    if (currentHandler == null) { // table does not exist, should create the table first
      StatusHandler firstHandler = getFirstHandler().create(config, connector, statusName, context);
      firstHandler.createTable();
      firstHandler.insert(statusRow);
    } else {
      if (!currentHandler.isLatest()) { // should already be up to date if we got trying to write to it
        throw new Exception("Internal error: The 'CDATA_SYNC_STATUS' table is not the latest version.");
      }
      // An existing row is updated. Otherwise the row is inserted.
      if (currentHandler.query(query, whereColumn, whereValue) != null) {
        currentHandler.update(statusRow);
      } else {
        currentHandler.insert(statusRow);
      }
    }
    return 1;
  }

  /**
   * Backup the status table, need to find the latest handler to create
   * the new backup table.
   *
   * @param oldStatus StatusHandler of the old table that will be backed up.
   * @return New StatusHandler created from the backup table.
   * @throws Exception if the old table is missing, already the latest version, or cannot be backed up.
   */
  private StatusHandler backupStatus(StatusHandler oldStatus) throws Exception {
    if (oldStatus == null) { // shouldn't enter this method unless the old table exists
      throw new Exception("Internal error: The 'CDATA_SYNC_STATUS' table does not exist.");
    } else if (oldStatus.isLatest()) { // shouldn't enter this method unless the old table is not the latest version
      throw new Exception("Internal error: The 'CDATA_SYNC_STATUS' table is already the latest version.");
    }

    // we need to backup the old status table
    TableUtils.backupTable(connector, statusName, backupName);
    return oldStatus.create(config, connector, backupName, context);
  }
}
