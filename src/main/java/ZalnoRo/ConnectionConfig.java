package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * The configuration a connection is made from: a DSN or a connection string as Name=Value
 * settings (names ignoring case), with what the ODBC face reads from them, and the state the
 * statements of the connection share.
 */
public class ConnectionConfig {
   private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
   private Boolean useCache;
   private boolean multipleIdSelect = true;
   private boolean accessLinkedMode;

   public void set(String name, String value) {
      this.settings.put(name, value);
   }

   public String getString(String name) {
      return this.settings.get(name);
   }

   public String getString(String name, String defaultValue) {
      String value = this.settings.get(name);
      return value == null ? defaultValue : value;
   }

   public boolean getBoolean(String name, boolean defaultValue) {
      return Strings.toBoolean(this.settings.get(name), defaultValue);
   }

   public int getInt(String name, int defaultValue) {
      return Strings.parseInt(this.settings.get(name), defaultValue);
   }

   private Integer getInteger(String name) {
      String value = this.settings.get(name);
      return Strings.isNullOrEmpty(value) ? null : Integer.valueOf(Strings.parseInt(value, 0));
   }

   /**
    * Sets a connection attribute the configuration holds; false for the attributes the
    * connection handle keeps itself. SQL_ATTR_LOGIN_TIMEOUT (103) is the Timeout setting.
    */
   public boolean setAttribute(int attribute, ByteBuffer value, TextWriter writer, JniEnv jni, int codepage) {
      if (attribute == 103) {
         this.set("Timeout", String.valueOf(ByteWriter.readInt(value, jni)));
         return true;
      }
      return false;
   }

   public Attribute getAttribute(int attribute) {
      if (attribute == 103) {
         return new Attribute(attribute, AttributeType.AVT_Long, this.getInt("Timeout", 0));
      }
      return null;
   }

   /**
    * Whether "_persist_" values (tokens a session gets) go back to the application in the
    * completed connection string.
    */
   public boolean isPersistEnabled() {
      return this.getBoolean("PersistSettings", false);
   }

   public Integer getFetchDirection() {
      return this.getInteger("SqlFetchDirection");
   }

   public Integer getCatalogUsage() {
      return this.getInteger("SqlCatalogUsage");
   }

   public Integer getSchemaUsage() {
      return this.getInteger("SqlSchemaUsage");
   }

   public Integer getMaxTableNameLength() {
      return this.getInteger("SqlMaxTableNameLen");
   }

   public Integer getMaxColumnNameLength() {
      return this.getInteger("SqlMaxColumnNameLen");
   }

   public String getSchemaTerm() {
      return this.getString("SqlSchemaTerm", "schema");
   }

   public String getIdentifierQuote() {
      return this.getString("IdentifierQuoteString");
   }

   public String getSecretKey() {
      return this.getString("SecretKey");
   }

   public Boolean getOfflineMode() {
      String value = this.getString("Offline");
      return value == null ? null : Boolean.valueOf(Strings.toBoolean(value, false));
   }

   public String getLocaleName() {
      return this.getString("Locale");
   }

   /**
    * Whether a prepared EXEC is run to learn its result columns (ExecuteStoredProcForSchema).
    */
   public boolean isExecuteForSchema() {
      return this.getBoolean("ExecuteStoredProcForSchema", true);
   }

   /**
    * Whether statements keep their results in memory: null until a statement decides it.
    */
   public Boolean getUseCache() {
      return this.useCache;
   }

   public void setUseCache(Boolean useCache) {
      this.useCache = useCache;
   }

   public boolean isMultipleIdSelect() {
      return this.multipleIdSelect;
   }

   public void setMultipleIdSelect(boolean multipleIdSelect) {
      this.multipleIdSelect = multipleIdSelect;
   }

   public boolean isAccessLinkedMode() {
      return this.accessLinkedMode;
   }

   public void setAccessLinkedMode(boolean accessLinkedMode) {
      this.accessLinkedMode = accessLinkedMode;
   }
}
