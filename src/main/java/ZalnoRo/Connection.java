package ZalnoRo;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A session with a data source: its connection properties (Name=Value, names ignoring case), the
 * capabilities of its source, and its transaction state. ConnectionPool hands it out.
 */
public class Connection {
   private final ConnectionFactory factory;
   private final String type;
   private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
   private final Map<Capability, Boolean> capabilities = new EnumMap<Capability, Boolean>(Capability.class);
   private final Object poolKey;
   private boolean open = true;
   private boolean autoCommit = true;
   private String catalog;
   private int transactionIsolation;

   public Connection(ConnectionFactory factory, String type, Map<String, String> properties, Object poolKey) {
      this.factory = factory;
      this.type = type;
      this.properties.putAll(properties);
      this.poolKey = poolKey;
      this.catalog = this.getString("Catalog", CsvDriverInfo.dataSourceName);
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
    * Throws unless the source can be reached: the URI must name an existing file or folder.
    */
   public void checkConnection() throws Exception {
      String uri = this.getString("URI", this.getString("DataSource", ""));
      if (uri.startsWith("file://")) {
         uri = uri.substring(7);
      }
      if (Strings.isNullOrEmpty(uri) || !new File(uri).exists()) {
         throw new CollectorException("Connection", "The specified data source is not valid, please make sure the file or folder exists.");
      }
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
}
