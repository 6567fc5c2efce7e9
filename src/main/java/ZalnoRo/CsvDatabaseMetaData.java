package ZalnoRo;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.Callable;

/**
 * What the driver and its data source can do. Names and versions come from CsvDriverInfo, the
 * lists of tables, columns and procedures from the session's system tables, through the catalog
 * calls of the ODBC face (OdbcStatement), under the names JDBC gives their columns.
 */
public class CsvDatabaseMetaData implements DatabaseMetaData {
   private final BaseConnection connection;

   public CsvDatabaseMetaData(BaseConnection connection) {
      this.connection = connection;
   }

   private Connection session() {
      return this.connection.getSession();
   }

   private static int versionPart(int index) {
      return Integer.parseInt(CsvDriverInfo.getDriverInfo("Version").split("\\.")[index]);
   }

   /**
    * Runs a query over the system tables with its values as parameters.
    */
   private ResultSet query(String sql, Object... values) throws SQLException {
      PreparedStatement statement = ((java.sql.Connection)this.connection).prepareStatement(sql);
      for (int i = 0; i < values.length; i++) {
         statement.setObject(i + 1, values[i]);
      }
      return statement.executeQuery();
   }

   private static String pattern(String value) {
      return value == null ? "%" : value;
   }

   /**
    * The session's settings as the ODBC face's catalog calls read them.
    */
   private ConnectionConfig config() {
      ConnectionConfig config = new ConnectionConfig();
      for (String name : this.session().getPropertyNames()) {
         config.set(name, this.session().getString(name));
      }
      return config;
   }

   /**
    * A result set of the rows of a catalog call under the names JDBC gives its columns: the i-th
    * name is the rows' column columns[i] (the i-th when columns is null); a name past the rows'
    * columns is a column of nulls.
    */
   private static ResultSet result(Callable<RowReader> call, int[] columns, String... names) throws SQLException {
      try {
         RowReader rows = call.call();
         Column[] given = rows.getColumns();
         Column[] named = new Column[names.length];
         int[] from = new int[names.length];
         for (int i = 0; i < names.length; i++) {
            from[i] = columns == null ? i : columns[i];
            named[i] = Column.describe("", names[i], from[i] < given.length ? given[from[i]].getSize() : Types.VARCHAR, 255, false, null);
         }
         RowSet result = new RowSet(named);
         while (rows.next()) {
            Object[] row = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
               row[i] = from[i] < given.length ? rows.getValue(from[i]) : null;
            }
            result.add(row);
         }
         return new CsvResultSet(result, null);
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   @Override
   public java.sql.Connection getConnection() {
      return (java.sql.Connection)this.connection;
   }

   @Override
   public String getURL() {
      return this.session().getUrl();
   }

   @Override
   public String getUserName() {
      return this.session().getString("User", "");
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public String getDatabaseProductName() {
      return CsvDriverInfo.dataSourceName;
   }

   @Override
   public String getDatabaseProductVersion() {
      return DriverInfo.PRODUCT_VERSION;
   }

   @Override
   public String getDriverName() {
      return CsvDriverInfo.getDriverInfo("Product");
   }

   @Override
   public String getDriverVersion() {
      return CsvDriverInfo.getDriverInfo("Version");
   }

   @Override
   public int getDriverMajorVersion() {
      return versionPart(0);
   }

   @Override
   public int getDriverMinorVersion() {
      return versionPart(1);
   }

   @Override
   public int getDatabaseMajorVersion() {
      return Integer.parseInt(DriverInfo.PRODUCT_VERSION.split("\\.")[0]);
   }

   @Override
   public int getDatabaseMinorVersion() {
      return Integer.parseInt(DriverInfo.PRODUCT_VERSION.split("\\.")[1]);
   }

   @Override
   public int getJDBCMajorVersion() {
      return 4;
   }

   @Override
   public int getJDBCMinorVersion() {
      return 2;
   }

   @Override
   public String getIdentifierQuoteString() {
      return "\"";
   }

   @Override
   public String getSQLKeywords() {
      return "";
   }

   @Override
   public String getNumericFunctions() {
      return "RADIANS,STR,TRUNC";
   }

   @Override
   public String getStringFunctions() {
      return "CONTAINS,STARTSWITH,TOSTRING,TRIM";
   }

   @Override
   public String getSystemFunctions() {
      return "ISNULL,SCOPE_IDENTITY,FILESIZE,FILEMODIFIEDTIME";
   }

   @Override
   public String getTimeDateFunctions() {
      return "DATE,DATEADD,DATEDIFF,FISCALQUARTER,LASTDAYOFMONTH,TIMEFROMPARTS";
   }

   @Override
   public String getSearchStringEscape() {
      return "\\";
   }

   @Override
   public String getExtraNameCharacters() {
      return "";
   }

   @Override
   public String getSchemaTerm() {
      return "schema";
   }

   @Override
   public String getProcedureTerm() {
      return "procedure";
   }

   @Override
   public String getCatalogTerm() {
      return "catalog";
   }

   @Override
   public String getCatalogSeparator() {
      return ".";
   }

   @Override
   public int getDefaultTransactionIsolation() {
      return java.sql.Connection.TRANSACTION_NONE;
   }

   @Override
   public boolean supportsTransactionIsolationLevel(int level) {
      return level == java.sql.Connection.TRANSACTION_NONE;
   }

   @Override
   public boolean supportsConvert(int fromType, int toType) {
      return false;
   }

   @Override
   public boolean supportsResultSetType(int type) {
      return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
   }

   @Override
   public boolean supportsResultSetConcurrency(int type, int concurrency) {
      return this.supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
   }

   @Override
   public boolean supportsResultSetHoldability(int holdability) {
      return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
   }

   @Override
   public int getResultSetHoldability() {
      return ResultSet.CLOSE_CURSORS_AT_COMMIT;
   }

   @Override
   public boolean ownUpdatesAreVisible(int type) {
      return false;
   }

   @Override
   public boolean ownDeletesAreVisible(int type) {
      return false;
   }

   @Override
   public boolean ownInsertsAreVisible(int type) {
      return false;
   }

   @Override
   public boolean othersUpdatesAreVisible(int type) {
      return false;
   }

   @Override
   public boolean othersDeletesAreVisible(int type) {
      return false;
   }

   @Override
   public boolean othersInsertsAreVisible(int type) {
      return false;
   }

   @Override
   public boolean updatesAreDetected(int type) {
      return false;
   }

   @Override
   public boolean deletesAreDetected(int type) {
      return false;
   }

   @Override
   public boolean insertsAreDetected(int type) {
      return false;
   }

   @Override
   public int getSQLStateType() {
      return sqlStateSQL;
   }

   @Override
   public RowIdLifetime getRowIdLifetime() {
      return RowIdLifetime.ROWID_UNSUPPORTED;
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }

   @Override
   public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
      return result(() -> OdbcStatement.procedureRows(OdbcStatement.getProcedures(this.session(), 0, catalog, schemaPattern, procedureNamePattern), true, true), new int[] {0, 1, 2, 3, 4, 5, 6, 7, 2}, "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "NUM_INPUT_PARAMS", "NUM_OUTPUT_PARAMS", "NUM_RESULT_SETS", "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME");
   }

   @Override
   public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
      return result(() -> OdbcStatement.getTables(this.session(), 0, catalog, schemaPattern, tableNamePattern, types), null, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION");
   }

   @Override
   public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      // A table name without % is passed to sys_tablecolumns as its TableName, so that a table
      // the list hides (a file's name without its extension) is described too.
      String table = pattern(tableNamePattern).contains("%") ? "TableName LIKE ?" : "TableName = ?";
      return this.query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, ColumnName AS COLUMN_NAME, DataType AS DATA_TYPE, DataTypeName AS TYPE_NAME, Length AS COLUMN_SIZE, NumericScale AS DECIMAL_DIGITS, CASE WHEN IsNullable = TRUE THEN 1 ELSE 0 END AS NULLABLE, Description AS REMARKS, Ordinal + 1 AS ORDINAL_POSITION FROM sys_tablecolumns WHERE " + table + " AND ColumnName LIKE ?", pattern(tableNamePattern), pattern(columnNamePattern));
   }

   /**
    * The names are taken as they are, not as patterns; unique true keeps the unique indexes.
    */
   @Override
   public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
      return result(() -> OdbcStatement.statisticsRows(OdbcStatement.getIndexInfo(this.session(), 1, catalog, schema, table), 1, 1, unique ? 0 : 1, 0), null, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION");
   }

   @Override
   public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
      return result(() -> OdbcStatement.getPrimaryKeys(this.session(), catalog, schema, table), null, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME");
   }

   @Override
   public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
      ConnectionConfig config = this.config();
      return result(() -> OdbcStatement.procedureColumnRows(OdbcStatement.getProcedureColumns(this.session(), 0, catalog, schemaPattern, procedureNamePattern, columnNamePattern), true, true, config.getBoolean("SupportNativeDataType", false), 3, new ByteWriter("UTF-8"), new ByteWriter("UTF-16LE"), config), new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 2}, "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME");
   }

   @Override
   public ResultSet getSchemas() throws SQLException {
      return result(() -> OdbcStatement.getSchemas(this.session(), 1, null), new int[] {1, 0}, "TABLE_SCHEM", "TABLE_CATALOG");
   }

   @Override
   public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
      return this.getSchemas();
   }

   @Override
   public ResultSet getCatalogs() throws SQLException {
      return result(() -> OdbcStatement.getCatalogs(this.session(), 1), new int[] {0}, "TABLE_CAT");
   }

   @Override
   public ResultSet getTableTypes() throws SQLException {
      return result(() -> OdbcStatement.getTableTypes(this.session()), new int[] {3}, "TABLE_TYPE");
   }

   @Override
   public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getTypeInfo() throws SQLException {
      return result(() -> OdbcStatement.typeInfoRows(ParamBinder.getDefaultTypeInfos(0), this.config()), null, "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX");
   }

   @Override
   public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getClientInfoProperties() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public boolean allTablesAreSelectable() {
      return true;
   }

   @Override
   public boolean nullsAreSortedLow() {
      return true;
   }

   @Override
   public boolean usesLocalFiles() {
      return true;
   }

   @Override
   public boolean usesLocalFilePerTable() {
      return true;
   }

   @Override
   public boolean storesMixedCaseIdentifiers() {
      return true;
   }

   @Override
   public boolean storesMixedCaseQuotedIdentifiers() {
      return true;
   }

   @Override
   public boolean supportsColumnAliasing() {
      return true;
   }

   @Override
   public boolean nullPlusNonNullIsNull() {
      return true;
   }

   @Override
   public boolean supportsTableCorrelationNames() {
      return true;
   }

   @Override
   public boolean supportsOrderByUnrelated() {
      return true;
   }

   @Override
   public boolean supportsLikeEscapeClause() {
      return true;
   }

   @Override
   public boolean supportsNonNullableColumns() {
      return true;
   }

   @Override
   public boolean supportsMinimumSQLGrammar() {
      return true;
   }

   @Override
   public boolean supportsANSI92EntryLevelSQL() {
      return true;
   }

   @Override
   public boolean supportsSubqueriesInComparisons() {
      return true;
   }

   @Override
   public boolean supportsSubqueriesInExists() {
      return true;
   }

   @Override
   public boolean supportsSubqueriesInIns() {
      return true;
   }

   @Override
   public boolean supportsCorrelatedSubqueries() {
      return true;
   }

   @Override
   public boolean supportsExpressionsInOrderBy() {
      return true;
   }

   @Override
   public boolean dataDefinitionCausesTransactionCommit() {
      return true;
   }

   @Override
   public boolean autoCommitFailureClosesAllResultSets() {
      return true;
   }

   @Override
   public boolean allProceduresAreCallable() {
      return false;
   }

   @Override
   public boolean nullsAreSortedHigh() {
      return false;
   }

   @Override
   public boolean nullsAreSortedAtStart() {
      return false;
   }

   @Override
   public boolean nullsAreSortedAtEnd() {
      return false;
   }

   @Override
   public boolean supportsMixedCaseIdentifiers() {
      return false;
   }

   @Override
   public boolean storesUpperCaseIdentifiers() {
      return false;
   }

   @Override
   public boolean storesLowerCaseIdentifiers() {
      return false;
   }

   @Override
   public boolean supportsMixedCaseQuotedIdentifiers() {
      return false;
   }

   @Override
   public boolean storesUpperCaseQuotedIdentifiers() {
      return false;
   }

   @Override
   public boolean storesLowerCaseQuotedIdentifiers() {
      return false;
   }

   @Override
   public boolean supportsAlterTableWithAddColumn() {
      return false;
   }

   @Override
   public boolean supportsAlterTableWithDropColumn() {
      return false;
   }

   @Override
   public boolean supportsConvert() {
      return false;
   }

   @Override
   public boolean supportsDifferentTableCorrelationNames() {
      return false;
   }

   @Override
   public boolean supportsGroupBy() {
      return true;
   }

   @Override
   public boolean supportsGroupByUnrelated() {
      return false;
   }

   @Override
   public boolean supportsGroupByBeyondSelect() {
      return false;
   }

   @Override
   public boolean supportsMultipleResultSets() {
      return false;
   }

   @Override
   public boolean supportsMultipleTransactions() {
      return false;
   }

   @Override
   public boolean supportsCoreSQLGrammar() {
      return false;
   }

   @Override
   public boolean supportsExtendedSQLGrammar() {
      return false;
   }

   @Override
   public boolean supportsANSI92IntermediateSQL() {
      return false;
   }

   @Override
   public boolean supportsANSI92FullSQL() {
      return false;
   }

   @Override
   public boolean supportsIntegrityEnhancementFacility() {
      return false;
   }

   @Override
   public boolean supportsOuterJoins() {
      return true;
   }

   @Override
   public boolean supportsFullOuterJoins() {
      return true;
   }

   @Override
   public boolean supportsLimitedOuterJoins() {
      return true;
   }

   @Override
   public boolean supportsSchemasInDataManipulation() {
      return false;
   }

   @Override
   public boolean supportsSchemasInProcedureCalls() {
      return false;
   }

   @Override
   public boolean supportsSchemasInTableDefinitions() {
      return false;
   }

   @Override
   public boolean supportsSchemasInIndexDefinitions() {
      return false;
   }

   @Override
   public boolean supportsSchemasInPrivilegeDefinitions() {
      return false;
   }

   @Override
   public boolean supportsCatalogsInDataManipulation() {
      return false;
   }

   @Override
   public boolean supportsCatalogsInProcedureCalls() {
      return false;
   }

   @Override
   public boolean supportsCatalogsInTableDefinitions() {
      return false;
   }

   @Override
   public boolean supportsCatalogsInIndexDefinitions() {
      return false;
   }

   @Override
   public boolean supportsCatalogsInPrivilegeDefinitions() {
      return false;
   }

   @Override
   public boolean supportsPositionedDelete() {
      return false;
   }

   @Override
   public boolean supportsPositionedUpdate() {
      return false;
   }

   @Override
   public boolean supportsSelectForUpdate() {
      return false;
   }

   @Override
   public boolean supportsStoredProcedures() {
      return true;
   }

   @Override
   public boolean supportsSubqueriesInQuantifieds() {
      return false;
   }

   @Override
   public boolean supportsUnion() {
      return true;
   }

   @Override
   public boolean supportsUnionAll() {
      return true;
   }

   @Override
   public boolean supportsOpenCursorsAcrossCommit() {
      return false;
   }

   @Override
   public boolean supportsOpenCursorsAcrossRollback() {
      return false;
   }

   @Override
   public boolean supportsOpenStatementsAcrossCommit() {
      return false;
   }

   @Override
   public boolean supportsOpenStatementsAcrossRollback() {
      return false;
   }

   @Override
   public boolean doesMaxRowSizeIncludeBlobs() {
      return false;
   }

   @Override
   public boolean supportsDataDefinitionAndDataManipulationTransactions() {
      return false;
   }

   @Override
   public boolean supportsDataManipulationTransactionsOnly() {
      return false;
   }

   @Override
   public boolean dataDefinitionIgnoredInTransactions() {
      return false;
   }

   @Override
   public boolean supportsBatchUpdates() {
      return false;
   }

   @Override
   public boolean supportsSavepoints() {
      return false;
   }

   @Override
   public boolean supportsNamedParameters() {
      return false;
   }

   @Override
   public boolean supportsMultipleOpenResults() {
      return false;
   }

   @Override
   public boolean supportsGetGeneratedKeys() {
      return false;
   }

   @Override
   public boolean locatorsUpdateCopy() {
      return false;
   }

   @Override
   public boolean supportsStatementPooling() {
      return false;
   }

   @Override
   public boolean supportsStoredFunctionsUsingCallSyntax() {
      return false;
   }

   @Override
   public boolean generatedKeyAlwaysReturned() {
      return false;
   }

   @Override
   public boolean isCatalogAtStart() {
      return false;
   }

   @Override
   public boolean supportsTransactions() {
      return this.session().supports(Capability.SupportTransaction, false);
   }

   @Override
   public int getMaxBinaryLiteralLength() {
      return 0;
   }

   @Override
   public int getMaxCharLiteralLength() {
      return 0;
   }

   @Override
   public int getMaxColumnNameLength() {
      return 0;
   }

   @Override
   public int getMaxColumnsInGroupBy() {
      return 0;
   }

   @Override
   public int getMaxColumnsInIndex() {
      return 0;
   }

   @Override
   public int getMaxColumnsInOrderBy() {
      return 0;
   }

   @Override
   public int getMaxColumnsInSelect() {
      return 0;
   }

   @Override
   public int getMaxColumnsInTable() {
      return 0;
   }

   @Override
   public int getMaxConnections() {
      return 0;
   }

   @Override
   public int getMaxCursorNameLength() {
      return 0;
   }

   @Override
   public int getMaxIndexLength() {
      return 0;
   }

   @Override
   public int getMaxSchemaNameLength() {
      return 0;
   }

   @Override
   public int getMaxProcedureNameLength() {
      return 0;
   }

   @Override
   public int getMaxCatalogNameLength() {
      return 0;
   }

   @Override
   public int getMaxRowSize() {
      return 0;
   }

   @Override
   public int getMaxStatementLength() {
      return 0;
   }

   @Override
   public int getMaxStatements() {
      return 0;
   }

   @Override
   public int getMaxTableNameLength() {
      return 0;
   }

   @Override
   public int getMaxTablesInSelect() {
      return 0;
   }

   @Override
   public int getMaxUserNameLength() {
      return 0;
   }
}
