/*
 * Holds one set of connection and query settings. Most text settings live in reusable
 * StringBuilderBuffer objects that are cleared and refilled in place, while flags, sizes and
 * limits are primitive fields. The no-argument constructor and reset put every field into the same
 * default state, so an object can be reused instead of rebuilt. clone gives the copy its own
 * buffers, so changing text on one object does not reach the other. A second pair of accessors
 * reads and writes named values through an Event that a caller can hand in, kept apart from the
 * typed fields.
 */
package ZalnoRo;

public class ConnectionSettings implements Cloneable {

  /**
   * Only setConnected and reset change this flag; reset sets it back to false.
   */
  private boolean connected = false;

  private StringBuilderBuffer user = new StringBuilderBuffer();

  private StringBuilderBuffer password = new StringBuilderBuffer();

  private StringBuilderBuffer database = new StringBuilderBuffer();

  private StringBuilderBuffer schema = new StringBuilderBuffer();

  private StringBuilderBuffer catalog = new StringBuilderBuffer();

  private StringBuilderBuffer charset = new StringBuilderBuffer();

  private StringBuilderBuffer timezone = new StringBuilderBuffer();
  
  /**
   * Zero by default; setTimeout stores any long without checks, including negatives.
   */
  private long timeout = 0;

  private StringBuilderBuffer sql = new StringBuilderBuffer();

  private StringBuilderBuffer table = new StringBuilderBuffer();

  private StringBuilderBuffer column = new StringBuilderBuffer();

  private StringBuilderBuffer filter = new StringBuilderBuffer();

  private boolean readOnly = false;

  private boolean autoCommit = false;

  private int fetchSize = 0;

  /**
   * Defaults to -1 here and in reset, unlike fetchSize, whose default is 0; setMaxRows stores any
   * int without checks.
   */
  private int maxRows = -1;

  private StringBuilderBuffer url = new StringBuilderBuffer();

  private StringBuilderBuffer driver = new StringBuilderBuffer();

  private StringBuilderBuffer cursor = new StringBuilderBuffer();

  /**
   * Also -1 by default and after reset; the setter accepts any long.
   */
  private long maxBytes = -1L;
  
  private StringBuilderBuffer label = new StringBuilderBuffer();
  
  private boolean enabled = false;
  
  private StringBuilderBuffer comment = new StringBuilderBuffer();

  private int port = 0;
  
  public ConnectionSettings() {
    // This runs after the field initializers, so a new object starts in exactly the state reset
    // produces.
    reset();
  }

  /**
   * Clears each buffer in place rather than replacing it, so the same buffer objects stay in use;
   * the values Event is not touched, so named values survive a reset.
   */
  public void reset() {
    this.connected = false;
    this.url.clear();
    this.user.clear();
    this.password.clear();
    this.database.clear();
    this.schema.clear();
    this.catalog.clear();
    this.charset.clear();
    this.timezone.clear();
    this.timeout = 0L;
    this.sql.clear();
    this.table.clear();
    this.column.clear();
    this.filter.clear();
    this.readOnly = false;
    this.autoCommit = false;
    this.fetchSize = 0;
    this.maxRows = -1;
    this.driver.clear();
    this.cursor.clear();
    this.maxBytes = -1L;
    this.label.clear();
    this.enabled = false;
    this.comment.clear();
    this.port = 0;
  }
  
  /**
   * Each string getter returns what the buffer's getValue yields for its current content, and each
   * string setter passes the text to setValue; no trimming or checks happen here.
   */
  public String getUrl() {
    return this.url.getValue();
  }

  public void setUrl(String url) {
    this.url.setValue(url);
  }
  
  public String getUser() {
    return this.user.getValue();
  }

  public void setUser(String user) {
    this.user.setValue(user);
  }

  public boolean isConnected() {
    return this.connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  
  public String getPassword() {
    return this.password.getValue();
  }

  public void setPassword(String password) {
    this.password.setValue(password);
  }

  
  public String getDatabase() {
    return this.database.getValue();
  }

  public void setDatabase(String database) {
    this.database.setValue(database);
  }

  
  public String getSchema() {
    return this.schema.getValue();
  }

  public void setSchema(String schema) {
    this.schema.setValue(schema);
  }

  
  public String getCatalog() {
    return this.catalog.getValue();
  }

  public void setCatalog(String catalog) {
    this.catalog.setValue(catalog);
  }

  public String getCharset() {
    return this.charset.getValue();
  }

  public void setCharset(String charset) {
    this.charset.setValue(charset);
  }
  
  public String getTimezone() {
    return this.timezone.getValue();
  }
  
  public void setTimezone(String timezone) {
    this.timezone.setValue(timezone);
  }

  
  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  
  public String getSql() {
    return this.sql.getValue();
  }

  public void setSql(String sql) {
    this.sql.setValue(sql);
  }

  
  public String getTable() {
    return this.table.getValue();
  }

  public void setTable(String table) {
    this.table.setValue(table);
  }

  
  public String getColumn() {
    return this.column.getValue();
  }

  public void setColumn(String column) {
    this.column.setValue(column);
  }

  
  public String getFilter() {
    return this.filter.getValue();
  }

  public void setFilter(String filter) {
    this.filter.setValue(filter);
  }

  
  public boolean isReadOnly() {
    return this.readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  
  public boolean isAutoCommit() {
    return this.autoCommit;
  }

  public void setAutoCommit(boolean autoCommit) {
    this.autoCommit = autoCommit;
  }

  
  public int getFetchSize() {
    return this.fetchSize;
  }

  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }

  
  public int getMaxRows() {
    return this.maxRows;
  }

  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }

  
  public String getDriver() {
    return this.driver.getValue();
  }

  public void setDriver(String driver) {
    this.driver.setValue(driver);
  }

  
  public String getCursor() {
    return this.cursor.getValue();
  }

  public void setCursor(String cursor) {
    this.cursor.setValue(cursor);
  }

  
  public long getMaxBytes() {
    return this.maxBytes;
  }
  
  public void setMaxBytes(long maxBytes) {
    this.maxBytes = maxBytes;
  }  

  public String getLabel() {
    return this.label.getValue();
  }

  public void setLabel(String label) {
    this.label.setValue(label);
  }

  
  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  public String getComment() {
    return this.comment.getValue();
  }

  public void setComment(String comment) {
    this.comment.setValue(comment);
  }
  
  public int getPort() {
    return this.port;
  }

  public void setPort(int port) {
    this.port = port;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The clone gets its own buffer objects holding the same strings; the event of values stays
    // shared.
    ConnectionSettings copy = (ConnectionSettings) super.clone();
    // super.clone has already copied the primitive fields; without replacing each buffer here,
    // both objects would hold the same StringBuilderBuffer, and a setter on one would change the
    // other.
    copy.user = copyOf(this.user);
    copy.password = copyOf(this.password);
    copy.database = copyOf(this.database);
    copy.schema = copyOf(this.schema);
    copy.catalog = copyOf(this.catalog);
    copy.charset = copyOf(this.charset);
    copy.timezone = copyOf(this.timezone);
    copy.sql = copyOf(this.sql);
    copy.table = copyOf(this.table);
    copy.column = copyOf(this.column);
    copy.filter = copyOf(this.filter);
    copy.url = copyOf(this.url);
    copy.driver = copyOf(this.driver);
    copy.cursor = copyOf(this.cursor);
    copy.label = copyOf(this.label);
    copy.comment = copyOf(this.comment);
    return copy;
  }

  /**
   * Builds a fresh buffer from the source's current value; the source is left unchanged.
   */
  private static StringBuilderBuffer copyOf(StringBuilderBuffer source) {
    StringBuilderBuffer copy = new StringBuilderBuffer();
    copy.setValue(source.getValue());
    return copy;
  }

  /**
   * Declared after the methods but initialized along with the other fields before any constructor
   * body runs, so the no-argument constructor gets its own empty Event.
   */
  private Event values = new Event();

  /**
   * Settings that are also read and set by name, as values of the event (a storage session's).
   */
  public ConnectionSettings(Event values) {
    // this() runs reset first; only afterwards is the default Event replaced by the one passed in,
    // so callers sharing that Event see each other's put calls.
    this();
    this.values = values;
  }

  /**
   * Name lookups go straight to the Event and never read the typed fields, so get("user") is
   * independent of getUser.
   */
  public String get(String name) {
    return this.values.getValue(name);
  }

  public void put(String name, String value) {
    this.values.setValue(name, value);
  }
}
