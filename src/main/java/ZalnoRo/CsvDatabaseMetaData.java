package ZalnoRo;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * What the driver and its data source can do. Names and versions come from CsvDriverInfo, the
 * lists of tables, columns and procedures from the session's system tables.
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
      return this.query("SELECT CatalogName AS PROCEDURE_CAT, SchemaName AS PROCEDURE_SCHEM, ProcedureName AS PROCEDURE_NAME, Description AS REMARKS, ProcedureType AS PROCEDURE_TYPE FROM sys_procedures WHERE ProcedureName LIKE ? ORDER BY ProcedureName", pattern(procedureNamePattern));
   }

   @Override
   public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
      return this.query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, TableType AS TABLE_TYPE FROM sys_tables WHERE TableName LIKE ? ORDER BY TableName", pattern(tableNamePattern));
   }

   @Override
   public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      // A table name without % is passed to sys_tablecolumns as its TableName, so that a table
      // the list hides (a file's name without its extension) is described too.
      String table = pattern(tableNamePattern).contains("%") ? "TableName LIKE ?" : "TableName = ?";
      return this.query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, ColumnName AS COLUMN_NAME, DataType AS DATA_TYPE, DataTypeName AS TYPE_NAME, Length AS COLUMN_SIZE, NumericScale AS DECIMAL_DIGITS, CASE WHEN IsNullable = TRUE THEN 1 ELSE 0 END AS NULLABLE, Description AS REMARKS, Ordinal + 1 AS ORDINAL_POSITION FROM sys_tablecolumns WHERE " + table + " AND ColumnName LIKE ?", pattern(tableNamePattern), pattern(columnNamePattern));
   }

   @Override
   public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
      return this.query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, CASE WHEN IsUnique = TRUE THEN FALSE ELSE TRUE END AS NON_UNIQUE, IndexName AS INDEX_NAME, Type AS TYPE, ColumnName AS COLUMN_NAME, SortOrder AS ASC_OR_DESC FROM sys_indexes WHERE TableName = ?", table);
   }

   @Override
   public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
      return this.query("SELECT CatalogName AS TABLE_CAT, SchemaName AS TABLE_SCHEM, TableName AS TABLE_NAME, ColumnName AS COLUMN_NAME, IndexName AS PK_NAME FROM sys_indexes WHERE TableName = ? AND IsPrimary = 'true'", table);
   }

   @Override
   public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getSchemas() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getCatalogs() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public ResultSet getTableTypes() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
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
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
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
      return false;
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
      return false;
   }

   @Override
   public boolean supportsFullOuterJoins() {
      return false;
   }

   @Override
   public boolean supportsLimitedOuterJoins() {
      return false;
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
      return false;
   }

   @Override
   public boolean supportsUnionAll() {
      return false;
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
