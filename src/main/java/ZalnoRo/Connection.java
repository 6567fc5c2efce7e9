package ZalnoRo;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A session with a data source: its connection properties (Name=Value, names ignoring case), the
 * capabilities of its source, and its transaction state. ConnectionPool hands it out.
 */
public class Connection implements ConnectionParameters, SchemaProvider {
   private final ConnectionFactory factory;
   private final String type;
   private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
   private final Map<Capability, Boolean> capabilities = new EnumMap<Capability, Boolean>(Capability.class);
   private final Object poolKey;
   private boolean open = true;
   private boolean autoCommit = true;
   private String catalog;
   private int transactionIsolation;
   private final FunctionLibrary functions = new FunctionLibrary();
   private final Map<String, CreateViewStatement> views = new TreeMap<String, CreateViewStatement>(String.CASE_INSENSITIVE_ORDER);
   private InsertedRows lastInsert;
   private OAuthSession session;

   public Connection(ConnectionFactory factory, String type, Map<String, String> properties, Object poolKey) {
      this.factory = factory;
      this.type = type;
      this.properties.putAll(properties);
      this.poolKey = poolKey;
      this.catalog = this.getString("Catalog", CsvDriverInfo.dataSourceName);
   }

   /**
    * The session's OAuth state, once OAuthClientId is set; InitiateOAuth other than OFF makes it
    * one that refreshes itself.
    */
   public synchronized OAuthSession getSession() {
      if (this.session == null && !Strings.isNullOrEmpty(this.getString("OAuthClientId"))) {
         this.session = "OFF".equalsIgnoreCase(this.getString("InitiateOAuth", "OFF")) ? new OAuthSession(this) : new AutoRefreshOAuthSession(this);
      }
      return this.session;
   }

   public ConnectionFactory getFactory() {
      return this.factory;
   }

   public String getType() {
      return this.type;
   }

   public Object getPoolKey() {
      return this.poolKey;
   }

   public String getProviderName() {
      return CsvDriverInfo.dataSourceName;
   }

   /**
    * The URL this session answers to: the driver's prefix and its properties as Name=Value pairs,
    * less the passwords and secrets.
    */
   public String getUrl() {
      StringBuilder url = new StringBuilder(CsvDriverInfo.urlPrefix);
      java.util.List<String> secrets = java.util.Arrays.asList(CsvDriverInfo.getAllSecretProperties());
      for (Map.Entry<String, String> e : this.properties.entrySet()) {
         if (!secrets.stream().anyMatch(e.getKey()::equalsIgnoreCase)) {
            url.append(e.getKey()).append('=').append(e.getValue()).append(';');
         }
      }
      return url.toString();
   }

   public void setCapability(Capability capability, boolean value) {
      this.capabilities.put(capability, Boolean.valueOf(value));
   }

   /**
    * Whether the source can do this; defaultValue when the source doesn't say.
    */
   public boolean supports(Capability capability, boolean defaultValue) {
      Boolean value = this.capabilities.get(capability);
      return value == null ? defaultValue : value.booleanValue();
   }

   public String getString(String name) {
      return this.properties.get(name);
   }

   public String getString(String name, String defaultValue) {
      String value = this.properties.get(name);
      return Strings.isNullOrEmpty(value) ? defaultValue : value;
   }

   public boolean getBoolean(String name, boolean defaultValue) {
      String value = this.properties.get(name);
      return Strings.isNullOrEmpty(value) ? defaultValue : "true".equalsIgnoreCase(value.trim());
   }

   public boolean getBooleanProperty(String name, boolean defaultValue) {
      return this.getBoolean(name, defaultValue);
   }

   public String[] getPropertyNames() {
      return this.properties.keySet().toArray(new String[0]);
   }

   public boolean isOpen() {
      return this.open;
   }

   public void close() {
      this.open = false;
   }

   /**
    * Throws unless the source can be reached: the storage layer checks the URI (a local one must
    * name an existing file or folder).
    */
   public void checkConnection() throws Exception {
      UriResolver.prepareConnection(new ActionContext(this, "sys_connect", null), new Event(), this);
   }

   public boolean getAutoCommit() {
      return this.autoCommit;
   }

   public void setAutoCommit(boolean autoCommit) {
      this.autoCommit = autoCommit;
   }

   public void commit() throws Exception {
      throw new CollectorException("Transaction", "The data source does not support transactions.");
   }

   public void rollback() throws Exception {
      throw new CollectorException("Transaction", "The data source does not support transactions.");
   }

   public String getCatalog() {
      return this.catalog;
   }

   public void setCatalog(String catalog) {
      this.catalog = catalog;
   }

   public int getTransactionIsolation() {
      return this.transactionIsolation;
   }

   public void setTransactionIsolation(int level) {
      this.transactionIsolation = level;
   }

   @Override
   public String getParameter(String name) {
      return this.getString(name);
   }

   /**
    * The functions a query on this session may call; one library serves every source.
    */
   @Override
   public FunctionLibrary getFunctionLibrary(String source) {
      return this.functions;
   }

   /**
    * The rows of the session's last INSERT (SCOPE_IDENTITY reads them); null until one has run.
    */
   public InsertedRows getLastInsert() {
      return this.lastInsert;
   }

   public void setLastInsert(InsertedRows rows) {
      this.lastInsert = rows;
   }

   /**
    * The most rows a query gives (MaxRows); 0 or less for no limit.
    */
   public int getMaxRows() {
      try {
         return Integer.parseInt(this.getString("MaxRows", "0").trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /**
    * The stored procedures, from the .rsb scripts; a name, when given, must match ignoring case.
    * Hidden procedures are left out when flags.strict is set; flags.quoted sorts them by name.
    */
   public ProcedureInfo[] getProcedures(String catalog, String schema, String name, FlagSet flags) throws Exception {
      java.util.List<ProcedureInfo> result = new java.util.ArrayList<ProcedureInfo>();
      for (String procedure : ScriptRunner.listScripts(this, ".rsb")) {
         if (name != null && !name.equalsIgnoreCase(procedure)) {
            continue;
         }
         ScriptInfo info = ScriptRunner.getInfo(ScriptRunner.findScript(this, procedure, ".rsb"));
         if (flags.strict && "true".equalsIgnoreCase(info.getProperty("other:ishidden"))) {
            continue;
         }
         result.add(new ProcedureInfo(this.getCatalog(), this.getProviderName(), info.getTitle(), info.getDescription(), "STORED PROCEDURE", info));
      }
      if (flags.quoted) {
         result.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
      }
      return result.toArray(new ProcedureInfo[0]);
   }

   /**
    * The columns of a table, as a query of all its rows gives them.
    */
   @Override
   public Column[] getColumns(String catalog, String schema, String table) throws Exception {
      return TableSource.read(new QueryExecutor(this, null), new StatementNode(catalog, schema, table, table), null).getColumns();
   }

   @Override
   public SchemaEntry[] getIndexes(String catalog, String schema, String table) throws Exception {
      java.util.List<SchemaEntry> result = new java.util.ArrayList<SchemaEntry>();
      for (Column c : this.getColumns(catalog, schema, table)) {
         if (c.isKey()) {
            Event e = new Event();
            e.setValue("ColumnName", c.getColumnName());
            result.add(new SchemaEntry("PK_" + table + "_" + c.getColumnName(), e));
         }
      }
      return result.toArray(new SchemaEntry[0]);
   }

   @Override
   public SchemaEntry[] getProcedures(String catalog, String schema, String name) throws Exception {
      FlagSet flags = new FlagSet();
      flags.strict = true;
      java.util.List<SchemaEntry> result = new java.util.ArrayList<SchemaEntry>();
      for (ProcedureInfo p : this.getProcedures(catalog, schema, name, flags)) {
         Event e = new Event();
         e.setValue("Description", p.getRemarks());
         result.add(new SchemaEntry(p.getName(), e));
      }
      return result.toArray(new SchemaEntry[0]);
   }

   /**
    * Whether the source runs this clause or function kind itself, such as "orderby" or "joins":
    * files run no SQL, so the engine does it all.
    */
   public boolean supportsName(String name) {
      return false;
   }

   /**
    * The rewrites a query goes through before its fit with the source is checked.
    */
   public RewriteOptions getRewriteOptions() {
      return new RewriteOptions(true, true);
   }

   /**
    * Turns parameter values into the text that scripts take.
    */
   public ValueConverter getValueConverter() {
      return new ValueConverter();
   }

   /**
    * The views created on this session, by name ignoring case.
    */
   public Map<String, CreateViewStatement> getViews() {
      return this.views;
   }

   /**
    * The columns of a table that the options take: hidden columns only when they ask for them.
    */
   public Column[] getColumns(String catalog, String schema, String table, ColumnOptions options) throws Exception {
      java.util.List<Column> result = new java.util.ArrayList<Column>();
      for (Column c : this.getColumns(catalog, schema, table)) {
         if (options.includeHidden || !c.isHidden()) {
            result.add(c);
         }
      }
      return result.toArray(new Column[0]);
   }

   private ConnectionInfo logger;
   private final CacheStore cacheStore = new CacheStore();
   private final TableCache cache = new TableCache();
   private TableInfo[] tables;

   /**
    * The session's log: the Logfile property at the Verbosity property's level.
    */
   public synchronized ConnectionInfo getLogger() {
      if (this.logger == null) {
         this.logger = new ConnectionInfo(this.getString("Logfile"), this.getInt("Verbosity", 1));
      }
      return this.logger;
   }

   public CacheStore getCacheStore() {
      return this.cacheStore;
   }

   /**
    * The tables the session keeps in memory, such as ErrorInfo.
    */
   public TableCache getCache() {
      return this.cache;
   }

   public int getInt(String name, int defaultValue) {
      try {
         return Integer.parseInt(this.getString(name, String.valueOf(defaultValue)).trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   public void setProperty(String name, String value) {
      this.properties.put(name, value);
   }

   /**
    * The connection properties as an event.
    */
   public Event getSettings() {
      Event settings = new Event();
      for (Map.Entry<String, String> e : this.properties.entrySet()) {
         settings.setValue(e.getKey(), e.getValue());
      }
      return settings;
   }

   /**
    * The URI property, else DataSource.
    */
   public String getUri() {
      return this.getString("URI", this.getString("DataSource", ""));
   }

   public String getSchema() {
      return this.getString("Schema", CsvDriverInfo.dataSourceName);
   }

   /**
    * The tables of the data source, hidden ones too, each with its attributes (other:uri...);
    * listed once and kept until clearCache.
    */
   public synchronized TableInfo[] getJobs(String catalog, String schema, String table) throws Exception {
      if (this.tables == null) {
         ActionContext context = new ActionContext(this, "sys_tables", null);
         new FileTableHandler().buildTableList(context);
         java.util.List<TableInfo> list = new java.util.ArrayList<TableInfo>();
         for (Event e : context.getOutput()) {
            list.add(new TableInfo(e));
         }
         this.tables = list.toArray(new TableInfo[0]);
      }
      java.util.List<TableInfo> result = new java.util.ArrayList<TableInfo>();
      for (TableInfo t : this.tables) {
         if (table == null || table.equalsIgnoreCase(t.getName())) {
            result.add(t);
         }
      }
      return result.toArray(new TableInfo[0]);
   }

   public synchronized void clearCache() {
      this.tables = null;
   }

   public String getProperty(String name) {
      return this.getString(name);
   }

   /**
    * Throws unless the operation may use the feature: the driver restricts the operations its
    * information lists.
    */
   public void checkFeature(String feature, String operation) throws CollectorException {
      for (String restricted : CsvDriverInfo.getRestrictedOperations().split(",")) {
         if (restricted.equalsIgnoreCase(feature)) {
            throw new CollectorException("Feature", "The operation [" + operation + "] may not use the feature [" + feature + "].");
         }
      }
   }

   /**
    * Whether the tables have no key columns to tell rows apart: a file has one (RowNumber) only
    * with UseRowNumbers.
    */
   public boolean ignoresKeys() {
      return !this.getBoolean("UseRowNumbers", false);
   }

   /**
    * The tables that the query reads, by name, each with its columns, to tell their keys.
    */
   public java.util.Hashtable<String, TableSchema> getKeyTables(ExpressionVisitor query) throws Exception {
      java.util.Hashtable<String, TableSchema> result = new java.util.Hashtable<String, TableSchema>();
      NodeList<StatementNode> tables = new NodeList<StatementNode>();
      query.accept(new TableCollector(tables, new SimpleTableFilter()));
      for (StatementNode t : tables) {
         result.put(t.getTableName(), TableSchema.of(this.getColumns(t.getCatalog(), t.getSchema(), t.getTableName())));
      }
      return result;
   }

   /**
    * Runs queries of the session for its operations.
    */
   public QueryRunner getQueryRunner() {
      return new QueryRunner(this);
   }

   /**
    * A connection property as the type its caller takes (text).
    */
   @SuppressWarnings("unchecked")
   public <T> T getSetting(String name) {
      return (T)this.getString(name);
   }

   private final DataReader reader = new DataReader();

   /**
    * The session's temporary tables (the rows of a bulk write).
    */
   public DataReader getReader() {
      return this.reader;
   }

   /**
    * The tables of the session's table list (see getJobs).
    */
   public TableInfo[] open(String catalog, String schema, String table) throws Exception {
      return this.getJobs(catalog, schema, table);
   }

   /**
    * Logs a message of the category (diskio, http...) to the session's log.
    */
   public void log(String category, String message) {
      this.getLogger().log(2, category, message);
   }

   /**
    * The feature flag of the session's local views (CREATE, ALTER and DROP LOCAL VIEW).
    */
   public static final int FEATURE_LOCAL_VIEWS = 4096;

   /**
    * Whether the source allows the engine feature of the flag: local views, unless the session's
    * capabilities turn them off (Capability.SupportLocalViews).
    */
   public boolean supports(int feature) {
      return feature == FEATURE_LOCAL_VIEWS && this.supports(Capability.SupportLocalViews, true);
   }
}
