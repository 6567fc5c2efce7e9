/*
 * Implements the connection handle of an ODBC driver over CSV data. The three connect entry points
 * (plain, browse and driver-prompted) gather settings from their arguments, from connection
 * strings and from stored DSNs into a property map and the config. openConnection then checks the
 * license and acquires a pooled Connection using a snapshot of those properties. Once connected,
 * the attribute and info calls read or change session state kept in fields, and the config gets
 * the first say. Statements and column sets are created as children and kept in handle lists,
 * which disconnect and free release; a second connect while connected is refused, and free is
 * refused until disconnect.
 */
package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class OdbcConnection extends OdbcHandle {
  private PropertyMap<String> properties; //The connection properties
  private DataSourceInfo dataSourceInfo; //The data source information
  /**
   * Read and then incremented by nextCursorName, so the first generated name ends in 0.
   */
  private int cursorCounter; //Counter to hand out cursor name
  private String cursorName; //Cursor name
  /**
   * Created lazily by acquireStatement and null until then, so every reader checks for null first.
   */
  private HandleList statements; //List of child statements
  private HandleList columnSets; //List of child column sets
  private int ansiApp; //The ANSI application setting
  private int accessMode; //The access mode
  private int asyncEnable; //The async enable setting
  /**
   * Null until the application sets it. Null leaves the connection's own autocommit untouched when
   * it opens, and reads back as 1.
   */
  private Integer autoCommit; //The autocommit value
  private int connectionTimeout; //The connection timeout
  private String currentCatalog; //The current catalog
  private int odbcCursors; //The ODBC cursor library usage
  /**
   * Computed once by getDefaultIsolation and then cached for the life of the handle.
   */
  private Integer defaultIsolation; //Default transaction isolation
  /**
   * Null or 0 means openConnection leaves the connection's isolation untouched.
   */
  private Integer isolation; //Current transaction isolation
  private ConnectionConfig config; //Config read from dsn or connection string
  private ConnectionPool pool; //The driver pool of a certain type of connections
  private Connection connection; //The connection wrapper of a specific connection from the pool
  private boolean connected; //Indicates the driver is connected or not
  private String dsn; //DSN connection property
  private String fileDsn; //FILEDSN connection property
  private String saveFile; //SAVEFILE connection property
  private String driver; //DRIVER connection property
  private String user; //User name
  private String password; //Password
  private String oemKey; //OEM key
  /**
   * Set once license verification succeeds, so later opens on this handle skip the check.
   */
  private boolean configLoaded; //If the driver config (OEM license key) is loaded
  /**
   * connect and browseConnect store 2; driverConnect stores the completion mode passed by the
   * application.
   */
  private int driverCompletion; //The driver completion mode
  /**
   * Filled when license verification fails during connectWithDefaults; the connect still goes
   * ahead and callers read the error later through getDeferredError.
   */
  private SqlResult deferredError; //The deferred error holder
  /**
   * Starts as the driver buffer's encoding and is replaced only by the encoding attribute handled
   * in setConnectAttr.
   */
  private String appEncoding; //The application Unicode encoding

  /**
   * Hands the environment to the base handle first, then resets every field through initialize.
   */
  public OdbcConnection(OdbcEnvironment parent) {
    super(parent);
    initialize();
  }

  public boolean isConnected() {
    return connected;
  }

  public Connection getConnection() {
    return connection;
  }

  public String getDsn() {
    return dsn;
  }

  public SqlResult getDeferredError() {
    return deferredError;
  }

  /**
   * The last error posted on this handle; null when it holds none.
   */
  public SqlResult getLastError() {
    // Scans from the newest record backwards, so the most recent record with code -1 wins over
    // older ones.
    for (int i = records.size() - 1; i >= 0; i--) {
      if (records.get(i).getCode() == -1) {
        return records.get(i);
      }
    }
    return null;
  }

  /**
   * The ODBC version of the application, which the environment holds.
   */
  public int getOdbcVersion() {
    return getEnvironment().getOdbcVersion();
  }

  public ConnectionConfig getConfig() {
    return config;
  }

  public String getProviderName() {
    // Opens a connection on demand so the name can come from the live connection. The open's
    // result is not posted here; if no connection object results, the CSV default is returned.
    if ((connection == null) || (!connected))
      connectWithDefaults();

    String provider = "CSV";
    if (connection != null)
      provider = connection.getProviderName();

    return provider;
  }

  public String getProviderType() {
    // Opens on demand like getProviderName; the value then comes from the connection's getCatalog,
    // with the literal below used when there is no connection.
    if ((connection == null) || (!connected))
      connectWithDefaults();

    String providerType = "ExampleCorp";
    if (connection != null)
      providerType = connection.getCatalog();

    return providerType;
  }

  @SuppressWarnings("unchecked")
  private String[] readSettingPairs() {
    // Builds a flat list that alternates the first two columns of each settings row whose column 6
    // parses as true. Two such rows give an array of length 4, which browseConnect reads in pairs
    // at indexes 0 and 2. A row whose flag throws while parsing is skipped rather than failing the
    // whole read.
    List keyValuePairs = new ArrayList();

    SettingsHolder settingsHolder = CsvDriverInfo.lookupSettings(Config.instance.settingsName);
    while (settingsHolder.next()) {
      boolean isShow = false;
      try {
        isShow = Strings.toBoolean(settingsHolder.get(6), false);
      } catch (Exception localException) {
        continue;
      }

      if (isShow) {
        keyValuePairs.add(settingsHolder.get(0));
        keyValuePairs.add(settingsHolder.get(1));
      }
    }

    String[] keyValuePairArray = (String[])keyValuePairs.toArray(new String[0]);

    return keyValuePairArray;
  }

  /**
   * Implements one round of SQLBrowseConnect. It merges the incoming connection string into the
   * properties, then either lists the shown settings that still lack a value (returning 99) or,
   * when none are missing, writes an empty output string and opens the connection.
   */
  public int browseConnect(ByteBuffer szConnStrIn, short cbConnStrIn, ByteBuffer szConnStrOut, short cbConnStrOutMax, ByteBuffer pcbConnStrOut, int icol)
  {
    log(9999, "SQLBrowseConnect", "szConnStrIn: {0}, cbConnStrIn: {1}, szConnStrOut: {2}, cbConnStrOutMax: {3}, pcbConnStrOut: {4}", new Object[] { szConnStrIn, Short.valueOf(cbConnStrIn), szConnStrOut, Short.valueOf(cbConnStrOutMax), pcbConnStrOut });

    clearRecords();

    SqlResult result = null;
    // A pending error on the environment stops the call before any input is read; result is still
    // null at this point.
    if (getEnvironment().getPendingError() != null) {
      return postResult(result);
    }

    Holder connectionString = new Holder("");

    // A null input buffer leaves the connection string empty. A non-null result from readString is
    // an error and is posted as it is.
    if ((szConnStrIn != null) && (
      (result = this.dataWriter.readString(szConnStrIn, cbConnStrIn, 2, connectionString, icol)) != null))
    {
      return postResult(result);
    }

    try
    {
      // With no DSN known yet, a dsn key in the string makes the stored DSN load. Once an earlier
      // round has set a DSN, force skips reloading it. Properties are not cleared between rounds,
      // so each call adds to what earlier rounds supplied.
      if (Strings.isNullOrEmpty(this.dsn)) {
        applyConnectionString((String)connectionString.value, false);
      }
      else
        applyConnectionString((String)connectionString.value, true);
    } catch (Exception e) {
      // A parse or DSN failure becomes a connection string error whose message is the exception
      // text followed by a colon.
      result = SqlErrors.CONNECTION_STRING_ERROR;
      result = result.withMessage(format2("{0}:", new Object[] { Strings.getMessage(e) }));

      return postResult(result); }
    this.driverCompletion = 2;

    StringBuilder builder = new StringBuilder();

    String[] settingPairs = readSettingPairs();
    for (int i1 = 0; i1 < settingPairs.length; i1 += 2) {
      String key = settingPairs[i1];
      String value = settingPairs[(i1 + 1)];
      String propName = key.toUpperCase();

      // A setting is requested only when its upper-cased name is already a key in properties with
      // an empty value; names absent from properties are not requested. For the pair (Server,
      // Host) with SERVER present but empty, the output gets Server:Host=?, joined to other
      // entries by semicolons.
      if ((this.properties.containsKey(propName)) && (Strings.isNullOrEmpty(this.properties.get(propName)))) {
          if (builder.length() > 0) {
            builder.append(";");
          }
          builder.append(key).append(":").append(value).append("=?");
      }
    }

    if (builder.length() > 0) {
      // A failing write is posted in place of the need-data return.
      if ((result = this.dataWriter.writeString(builder.toString(), szConnStrOut, cbConnStrOutMax, pcbConnStrOut, "short", 2, icol)) != null)
      {
        return postResult(result);
      }
      // SQL_NEED_DATA: required attributes are still missing
      return 99;
    }

    // With nothing missing, the output buffer is written empty before the connection is opened.
    if ((result = this.dataWriter.writeString("", szConnStrOut, cbConnStrOutMax, pcbConnStrOut, "short", 2, icol)) != null)
    {
      return postResult(result);
    }

    result = connectWithDefaults();
    if (result != null)
      return postResult(result);
    return postResult(result);
  }

  /**
   * Implements SQLConnect. It reads the DSN, user and password from three application buffers with
   * their lengths, rebuilds the properties from these plus whatever the named DSN stores, and
   * opens the connection.
   */
  public int connect(ByteBuffer szDSN, short cbDSN, ByteBuffer szUID, short cbUID, ByteBuffer szAuthStr, short cbAuthStr, int icol)
  {
    log(9999, "SQLConnect", "serverName: {0}, nameLength1: {1}, userName: {2}, nameLength2: {3}, authentication: {4}, nameLength3: {5}", new Object[] { szDSN, Short.valueOf(cbDSN), szUID, Short.valueOf(cbUID), szAuthStr, Short.valueOf(cbAuthStr) });

    clearRecords();

    SqlResult result = null;
    if (getEnvironment().getPendingError() != null) {
      return postResult(result);
    }
    // Refused while already connected, before any input is read, so the current session stays
    // intact.
    if (this.connected) {
      return postResult(SqlErrors.CONNECTION_IN_USE);
    }

    Holder dsn = new Holder("");
    Holder uid = new Holder("");
    Holder pwd = new Holder("");
    // Cleared before reading, so a failed read leaves no DSN from an earlier attempt behind.
    this.dsn = "";

    // Each null buffer leaves its value empty instead of being an error.
    if ((szDSN != null) && (
      (result = this.dataWriter.readString(szDSN, cbDSN, 2, dsn, icol)) != null)) {
      return postResult(result);
    }

    if ((szUID != null) && (
      (result = this.dataWriter.readString(szUID, cbUID, 2, uid, icol)) != null)) {
      return postResult(result);
    }

    if ((szAuthStr != null) && 
      ((result = this.dataWriter.readString(szAuthStr, cbAuthStr, 2, pwd, icol)) != null)) {
      return postResult(result);
    }

    this.dsn = ((String)dsn.value);
    this.user = ((String)uid.value);
    this.password = ((String)pwd.value);

    this.driverCompletion = 2;

    // Unlike browseConnect, the properties start empty here. User and Password go in before the
    // DSN is read, so DSN entries that name the same settings overwrite them through applySetting.
    this.properties.clear();
    try {
      applySetting("User", this.user);
      applySetting("Password", this.password);
      applySetting("Dsn", this.dsn);
      applyDsn(this.dsn);
    }
    catch (Exception e) {
      // Any failure while applying the settings or reading the DSN is reported as a connection
      // string error carrying the exception text.
      return postResult(SqlErrors.CONNECTION_STRING_ERROR.withMessage(Strings.getMessage(e)));
    }

    if (!Strings.isNullOrEmpty(this.dsn)) {
      log(1, null, "DSN: {0}", new Object[] { this.dsn });
    }

    result = connectWithDefaults();
    if (result != null)
      return postResult(result);
    return postResult(result);
  }

  /**
   * Implements SQLDriverConnect. It rebuilds the properties from the input connection string and
   * any DSN it names, opens the connection, then writes a completed connection string back. Keys
   * prefixed _persist_ are added to or removed from that string, depending on the config.
   */
  public int driverConnect(Object hwnd, ByteBuffer szCSIn, short cbCSIn, ByteBuffer szCSOut, short cbCSOutMax, ByteBuffer pcbCSOut, int fCompletion, int icol)
  {
    clearRecords();

    SqlResult result = null;
    if (getEnvironment().getPendingError() != null) {
      return postResult(result);
    }

    Holder connectionString = new Holder("");
    if ((szCSIn != null) && (
      (result = this.dataWriter.readString(szCSIn, cbCSIn, 2, connectionString, icol)) != null))
    {
      return postResult(result);
    }

    // Properties and DSN are reset before parsing, so each call starts from the input string
    // alone.
    this.properties.clear();
    this.dsn = "";

    try
    {
      applyConnectionString((String)connectionString.value, false);
    }
    catch (Exception e) {
      result = SqlErrors.CONNECTION_STRING_ERROR;
      result = result.withMessage(format2("{0}:", new Object[] { Strings.getMessage(e) }));

      return postResult(result);
    }

    log(9999, "SQLDriverConnect", "hwnd: {0}, szConnStrIn: {1}, cbConnStrIn: {2}, szConnStrOut: {3}, cbConnStrOutMax: {4}, pcbConnStrOut: {5}, fDriverCompletion: {6}", new Object[] { hwnd, szCSIn, Short.valueOf(cbCSIn), szCSOut, Short.valueOf(cbCSOutMax), pcbCSOut, Integer.valueOf(fCompletion) });

    // Secret values are masked using the driver's list of secret property names before the string
    // reaches the log.
    log(5, null, "connStrIn: {0}", new Object[] { Strings.maskConnectionString((String)connectionString.value, CsvDriverInfo.getAllSecretProperties()) });

    if (!Strings.isNullOrEmpty(this.dsn)) {
      log(1, null, "DSN: {0}", new Object[] { this.dsn });
    }

    this.driverCompletion = fCompletion;

    int completionType = fCompletion;
    String connectionStringIn = (String)connectionString.value;
    // The steps below run only when no SAVEFILE key was supplied.
    if (Strings.isNullOrEmpty(this.saveFile)) {
      boolean isSomeProvided = (Strings.isNullOrEmpty(this.dsn)) && (Strings.isNullOrEmpty(this.fileDsn));

      if ((completionType == 1) && (!Strings.isNullOrEmpty(this.driver)) && (this.properties.size() > 2))
      {
        isSomeProvided = false;
      }

      if (((completionType == 1) || (completionType == 3)) && (Strings.isNullOrEmpty(this.dsn)))
      {
        completionType = 2;
      }

      if ((completionType == 2) && (Strings.isNullOrEmpty(this.dsn)) && (isSomeProvided)) {
      }

      // With a FILEDSN, the string returned to the application is replaced by just the DRIVER and
      // FILEDSN pair, for example DRIVER=X;FILEDSN=a.dsn.
      if (!Strings.isNullOrEmpty(this.fileDsn))
      {
        connectionStringIn = StringUtils.format("DRIVER={0};FILEDSN={1}", false, new Object[] { this.driver, this.fileDsn });
      }
    }

    result = connectWithDefaults();
    if (result != null) {
      return postResult(result);
    }
    // When persisting is enabled and the live connection has ConnectOnOpen true, the connection's
    // _persist_ values are appended to the output string. A failure here is only logged, and the
    // string built so far is kept.
    if ((this.config.isPersistEnabled()) && (this.connection != null) && (this.connection.getBoolean("ConnectOnOpen", false))) {
      try {
        connectionStringIn = addPersistKeys(connectionStringIn);
      }
      catch (Exception e) {
        log(9999, null, "Append OAuth persist failed. Error: {0}", new Object[] { Strings.getMessage(e) });
      }
    }

    // With persisting disabled, any _persist_ keys are removed from the output instead.
    if (!this.config.isPersistEnabled()) {
      try {
        connectionStringIn = stripPersistKeys(connectionStringIn);
      }
      catch (Exception localException1) {
        log(9999, null, "Trim OAuth persist failed. Error: {0}", new Object[] { Strings.getMessage(localException1) });
      }
    }

    // If writing the completed string fails, the raw input string is written into the same buffer
    // without a length output. The failure is then downgraded to a warning through
    // SqlErrors.asWarning.
    if ((szCSOut != null) && 
      ((result = this.dataWriter.writeString(connectionStringIn, szCSOut, cbCSOutMax, pcbCSOut, "short", 2, icol)) != null))
    {
      this.dataWriter.writeString((String)connectionString.value, szCSOut, cbCSOutMax, null, "short", 2, icol);

      return postResult(SqlErrors.asWarning(result));
    }

    return postResult(result);
  }

  /**
   * Implements SQLDisconnect. It releases the pooled connection first; child statements and column
   * sets are freed and the reference cleared only when that release succeeds.
   */
  public int disconnect()
  {
    log(9999, "SQLDisconnect", "", new Object[0]);
    clearRecords();

    // Returns an error when the handle is not connected, and in that case no children are freed.
    SqlResult result = closeDriverConnection();

    if (result == null) {
      try {
        if (this.statements != null)
        {
          this.statements.freeAll();
        }
        if (this.columnSets != null)
        {
          this.columnSets.freeAll();
        }

      }
      catch (Exception localException)
      {
        result = SqlErrors.DISCONNECT_ERROR;
      } finally {
        this.connection = null;
        this.connected = false;
      }
    }
    return postResult(result);
  }

  /**
   * Implements SQLEndTran: 0 commits, 1 rolls back, and any other value does nothing.
   */
  public int endTransaction(short completionType)
  {
    log(9999, "SQLEndTran", "completionType: {0}", new Object[] { Short.valueOf(completionType) });
    clearRecords();
    SqlResult result = null;

    // Succeeds without doing anything when autocommit is unset or 1, when there is no open
    // connection, or when the license lacks transaction support.
    if ((this.autoCommit == null) || (this.autoCommit.intValue() == 1) || (this.connection == null) || 
      (!this.connection.isOpen()) || 
      (!LicenseManager.current.getBoolean(DriverCapability.SupportTransaction, false))) {
      return postResult(result);
    }
    try
    {
      if (0 == completionType)
        this.connection.commit();
      else if (1 == completionType)
        this.connection.rollback();
    }
    catch (Exception e) {
      // A commit or rollback exception becomes a general error carrying the exception text.
      result = SqlErrors.GENERAL_ERROR;
      result = result.withMessage(Strings.getMessage(e));
    }

    return postResult(result);
  }

  @Override
  public int free()
  {
    clearRecords();

    // Refused with a sequence error while connected, so disconnect must come first. Otherwise all
    // children are freed before the base handle frees itself.
    if (this.connected) {
      return postResult(SqlErrors.FUNCTION_SEQUENCE_ERROR);
    }
    if (this.statements != null) {
      this.statements.freeAll();
    }

    if (this.columnSets != null) {
      this.columnSets.freeAll();
    }

    return super.free();
  }

  /**
   * Implements SQLSetConnectAttr. The config gets the first chance to take the attribute; the
   * switch handles the rest, mostly by reading an int from value into a field that getConnectAttr
   * reports back.
   */
  public int setConnectAttr(int attribute, ByteBuffer value, int stringLength, int icol)
  {
    log(9999, "SQLSetConnectAttr", "attribute: {0}, value: {1}, stringLength: {2}", new Object[] { Integer.valueOf(attribute), value, Integer.valueOf(stringLength) });

    clearRecords();
    SqlResult result = null;

    // When the config accepts the attribute, the switch is skipped and success is posted.
    if (this.config.setAttribute(attribute, value, this.dataWriter, this.jni, icol)) {
      return postResult(result);
    }

    switch (attribute)
    {
    case 4:
      this.asyncEnable = ByteWriter.readInt(value, this.jni);
      break;
    case 101:
      this.accessMode = ByteWriter.readInt(value, this.jni);
      break;
    case 102:
      // Without transaction support in the license, the autocommit change is accepted but ignored.
      if (!LicenseManager.current.getBoolean(DriverCapability.SupportTransaction, false)) {
        result = null;
        break;
      }
      int commit = ByteWriter.readInt(value, this.jni);
      // On a live connection the value is applied first. If that throws, the field keeps its old
      // value and option value changed is posted. With no connection yet, the value is only
      // stored, and openConnection applies it later.
      if (this.connection != null) {
        try {
          this.connection.setAutoCommit(commit == 1);
        }
        catch (Exception e) {
          result = SqlErrors.OPTION_VALUE_CHANGED;
          result = result.withMessage(Strings.getMessage(e));
          break;
        }
      }
      this.autoCommit = commit;
      break;
    case 103:
    // Accepted with no effect.
    case 1051:
      break;
    case 104:
    case 105:
    case 106:
    case 107:
    case 111:
    case 112:
      // These attributes are reported as not supported and nothing is stored.
      result = SqlErrors.NOT_SUPPORTED;
      break;
    case 108:
      if (!LicenseManager.current.getBoolean(DriverCapability.SupportTransaction, false)) {
        // Without transaction support, the stored isolation becomes 0 and the change is reported
        // as altered.
        this.isolation = 0;

        result = SqlErrors.OPTION_VALUE_CHANGED;
        break;
      }
      int level = ByteWriter.readInt(value, this.jni);
      // A different level is refused while autocommit is explicitly off and reported as a
      // transaction in progress. The error variant depends on the application's ODBC version: 3 or
      // later, or earlier.
      if ((this.isolation != null) && (this.isolation.intValue() != level) && (this.autoCommit != null) && (this.autoCommit.intValue() == 0))
      {
        if (getOdbcVersion() >= 3)
          result = SqlErrors.TRANSACTION_IN_PROGRESS;
        else
          result = SqlErrors.TRANSACTION_IN_PROGRESS_V2;
        break;
      }
      if (this.connection != null)
      {
        // The ODBC level is mapped to a JDBC constant by ParamBinder and applied. The level
        // actually in effect is then read back, and a mismatch reports option value changed
        // without storing the requested level.
        int isolation = ParamBinder.toJdbcIsolation(level);
        int actualIsolation;
        try {
          this.connection.setTransactionIsolation(isolation);
          actualIsolation = 0;
        } catch (Exception e) {
          result = SqlErrors.GENERAL_ERROR;
          result = result.withMessage(Strings.getMessage(e));
          break;
        }
        try
        {
          actualIsolation = this.connection.getTransactionIsolation();
        }
        catch (Exception localException1) {
        }
        if (isolation != actualIsolation) {
          result = SqlErrors.OPTION_VALUE_CHANGED;
          break;
        }
      }
      // Also reached when there is no connection, storing the level for openConnection to apply.
      this.isolation = level;
      break;
    case 109:
      Holder catalogName = new Holder();

      // The catalog is only stored here and is not pushed to the connection; getConnectAttr
      // reports it back.
      result = this.dataWriter.readString(value, stringLength, 1, catalogName, icol);

      this.currentCatalog = ((String)catalogName.value);
      break;
    case 110:
      this.odbcCursors = ByteWriter.readInt(value, this.jni);
      break;
    case 113:
      this.connectionTimeout = ByteWriter.readInt(value, this.jni);
      break;
    case 115:
      this.ansiApp = ByteWriter.readInt(value, this.jni);
      break;
    case 1061:
      // Maps the three accepted values to encoding names through OperatorUtils. Any other value is
      // rejected and the previous encoding is kept; the log line still runs in both cases.
      int unicodeMethod = ByteWriter.readInt(value, this.jni);
      switch (unicodeMethod) {
      case 1:
        this.appEncoding = OperatorUtils.encodingName(-1);
        break;
      case 2:
        this.appEncoding = OperatorUtils.encodingName(-4);
        break;
      case 3:
        this.appEncoding = OperatorUtils.encodingName(-2);
        break;
      default:
        result = SqlErrors.INVALID_ATTRIBUTE_VALUE;
      }

      log(5, null, "Encoding Setting: Application Unicode = {0}", new Object[] { this.appEncoding });

      break;
    case 1209:
      result = SqlErrors.NOT_SUPPORTED;
      break;
    case 10001:
      result = SqlErrors.NOT_SUPPORTED;
      break;
    case 10014:
      result = SqlErrors.NOT_SUPPORTED;
      break;
    case 20000:
      Holder oemKey = new Holder();
      // The stored key is what resolveOemKey returns and what license verification uses on the
      // next open.
      result = this.dataWriter.readString(value, -3, 1, oemKey, icol);

      this.oemKey = ((String)oemKey.value);
      break;
    default:
      // An unknown attribute is logged but still succeeds.
      log(4, " -- Error", SqlErrors.UNKNOWN_ATTRIBUTE_MESSAGE, new Object[] { Integer.valueOf(attribute) });
      result = null;
    }
    return postResult(result);
  }

  /**
   * Implements SQLGetConnectAttr. Attributes held by the config take priority; otherwise a value
   * is built from the handle's fields, and writeAttribute copies it into the application's buffer.
   */
  public int getConnectAttr(int attribute, ByteBuffer value, int stringLength, ByteBuffer icol, int outLen)
  {
    log(9999, "SQLGetConnectAttr", "attribute: {0}, value: {1}, bufferLength: {2}, stringLength: {3}", new Object[] { Integer.valueOf(attribute), value, Integer.valueOf(stringLength), icol });
    log(5, null, "Memory Dump(value): {0}", new Object[] { value, Integer.valueOf(stringLength), Integer.valueOf(outLen) });

    clearRecords();

    switch (attribute) {
    case 109:
      // The catalog is fetched from the connection the first time it is asked for, then cached in
      // currentCatalog.
      if ((this.currentCatalog == null) && (this.connection != null)) {
        this.currentCatalog = this.connection.getCatalog();
      }
      if ((stringLength < 0) && (this.currentCatalog != null)) {
        stringLength = Math.min(stringLength, 256);
      }
      break;
    default:
      break;
    }

    SqlResult result = null;
    Attribute attr = this.config.getAttribute(attribute);

    if (attr == null) {
      switch (attribute) {
      case 4:
        attr = new Attribute(attribute, AttributeType.AVT_Long, this.asyncEnable);
        break;
      case 101:
        attr = new Attribute(attribute, AttributeType.AVT_Long, this.accessMode);
        break;
      case 102:
        // Reads as 1 until something has set autocommit.
        attr = new Attribute(attribute, AttributeType.AVT_Long, this.autoCommit != null ? this.autoCommit.intValue() : 1);
        break;
      case 103:
        break;
      case 108:
        // An unset isolation is filled from the default and kept, so later reads agree with this
        // one.
        if (this.isolation == null) {
          this.isolation = getDefaultIsolation();
        }

        attr = new Attribute(attribute, AttributeType.AVT_Long, this.isolation.intValue());

        break;
      case 109:
        attr = new Attribute(attribute, AttributeType.AVT_String, this.currentCatalog);

        break;
      case 110:
        attr = new Attribute(attribute, AttributeType.AVT_Long, this.odbcCursors);

        break;
      case 113:
        attr = new Attribute(attribute, AttributeType.AVT_Long, this.connectionTimeout);

        break;
      case 115:
        attr = new Attribute(attribute, AttributeType.AVT_Long, this.ansiApp);

        break;
      case 1209:
        // Reports 0 when an open connection exists, else 1.
        attr = new Attribute(attribute, AttributeType.AVT_Long, (this.connection != null) && (this.connection.isOpen()) ? 0 : 1);

        break;
      case 10001:
        attr = new Attribute(attribute, AttributeType.AVT_Long, 1);

        break;
      case 10014:
        attr = new Attribute(attribute, AttributeType.AVT_Long, 0);

        break;
      case 20000:
        // An empty key is replaced by DriverInfo's empty value and stored before it is reported.
        if (Strings.isNullOrEmpty(this.oemKey)) {
          this.oemKey = DriverInfo.getEmptyValue();
        }
        attr = new Attribute(attribute, AttributeType.AVT_String, this.oemKey);

        break;
      case 22000:
        // Reports 1 when LicenseChecker classifies the stored key as type 0, else 0.
        boolean isRed = 0 == LicenseChecker.getKeyType(this.oemKey);
        attr = new Attribute(attribute, AttributeType.AVT_Long, isRed ? 1 : 0);

        break;
      default:
        // An unknown attribute stops here with not supported, before anything is written.
        result = SqlErrors.NOT_SUPPORTED;
      }
    }

    if (result != null) {
      return postResult(result);
    }

    // attr stays null only in the accepted-but-empty case in the switch, which succeeds without
    // writing.
    if (attr != null) {
      log(5, null, "value: {0}", new Object[] { attr != null ? attr.value : "N/A" });

      result = this.dataWriter.writeAttribute(attr, value, (short)stringLength, icol, "int", outLen);
    }

    // Truncation is turned into a warning so the application still gets the partial value.
    if (result == SqlErrors.DATA_TRUNCATED)
      return postResult(SqlErrors.asWarning(SqlErrors.DATA_TRUNCATED));
    return postResult(result);
  }

  /**
   * Implements SQLNativeSql. It needs a connection, then runs the text through the statement
   * rewriter for the connection's provider and writes the result back.
   */
  public int nativeSql(ByteBuffer szSqlStrIn, int cchSqlStrIn, ByteBuffer szSqlStr, int cchSqlStrMax, ByteBuffer pcbSqlStr, int icol)
  {
    log(9999, "SQLNativeSql", "szSqlStrIn: {0}, cchSqlStrIn: {1}, szSqlStr: {2}, cchSqlStrMax: {3}, pcbSqlStr: {4}", new Object[] { szSqlStrIn, Integer.valueOf(cchSqlStrIn), szSqlStr, Integer.valueOf(cchSqlStrMax), pcbSqlStr });

    clearRecords();
    SqlResult result = null;
    if (!this.connected) {
      result = SqlErrors.CONNECTION_NOT_OPEN;
      return postResult(result);
    }
    Holder sqlIn = new Holder();

    if ((result = this.dataWriter.readString(szSqlStrIn, cchSqlStrIn, 2, sqlIn, icol)) != null)
    {
      return postResult(result);
    }
    String sql = (String)sqlIn.value;
    try {
      // Any exception from the rewriter leaves sql equal to the input text.
      sql = OdbcStatement.rewriteSql(this, (String)sqlIn.value, this.connection.getProviderName());
    } catch (Exception e) {
      // keep the original text when rewriting fails
    }

    if ((result = this.dataWriter.writeString(sql, szSqlStr, cchSqlStrMax, pcbSqlStr, "int", 2, icol)) != null)
    {
      return postResult(result);
    }

    return postResult((SqlResult)null);
  }

  /**
   * Implements SQLGetInfo. DataSourceInfo answers first; otherwise the switch builds the value
   * from fixed numbers, the config, the license and the connection state. An info type that
   * neither of them knows is reported as invalid.
   */
  public int getInfo(int infoType, ByteBuffer infoValue, short bufferLength, ByteBuffer stringLength, int icol)
  {
    log(9999, "SQLGetInfo", "infoType: {0}, infoValue: {1}, bufferLength: {2}, stringLength: {3}", new Object[] { Integer.valueOf(infoType), infoValue, Short.valueOf(bufferLength), stringLength });

    clearRecords();

    Attribute attr = this.dataSourceInfo.getInfo(infoType);
    if (attr == null)
      switch (infoType) {
      case 2:
        attr = new Attribute(infoType, AttributeType.AVT_String, this.dsn == null ? "" : this.dsn);
        break;
      case 3:
        // Returns the global reference numbers of this handle and of its environment as pointer
        // values.
        attr = new Attribute(infoType, AttributeType.AVT_Pointer, getGlobalRef().longValue());

        break;
      case 4:
        attr = new Attribute(infoType, AttributeType.AVT_Pointer, getEnvironment().getGlobalRef().longValue());

        break;
      case 8:
        int value = 1;

        // 1 unless the config sets a fetch direction.
        if (this.config.getFetchDirection() != null) {
          value = this.config.getFetchDirection().intValue();
        }
        attr = new Attribute(infoType, AttributeType.AVT_Long, value);

        break;
      case 13:
        attr = new Attribute(infoType, AttributeType.AVT_String, "CSV");

        break;
      case 17:
        attr = new Attribute(infoType, AttributeType.AVT_String, getDbmsName());

        break;
      case 16:
        // getProviderType may open the connection as a side effect when none is open.
        attr = new Attribute(infoType, AttributeType.AVT_String, getProviderType());

        break;
      case 25:
        attr = new Attribute(infoType, AttributeType.AVT_Char, "N");

        break;
      case 26:
        attr = new Attribute(infoType, AttributeType.AVT_Long, getDefaultIsolation());

        break;
      case 29:
        attr = new Attribute(infoType, AttributeType.AVT_Char, getIdentifierQuote());

        break;
      case 35:
        attr = new Attribute(infoType, AttributeType.AVT_Short, (short)getMaxTableNameLength());

        break;
      case 30:
        attr = new Attribute(infoType, AttributeType.AVT_Short, (short)getMaxColumnNameLength());

        break;
      case 47:
        attr = new Attribute(infoType, AttributeType.AVT_String, this.user == null ? "" : this.user);

        break;
      case 91:
        attr = new Attribute(infoType, AttributeType.AVT_Long, getSchemaUsage());

        break;
      case 39:
        // The schema term is given only when schema usage is nonzero.
        attr = new Attribute(infoType, AttributeType.AVT_String, getSchemaUsage() > 0 ? this.config.getSchemaTerm() : "");

        break;
      case 34:
        int catalogTerm = 0;

        // 100 when bit 0 of catalog usage is set, else 0; the default usage of 3 gives 100.
        if ((getCatalogUsage() & 0x1) > 0) {
          catalogTerm = 100;
        }
        attr = new Attribute(infoType, AttributeType.AVT_Short, (short)catalogTerm);

        break;
      case 32:
        int schemaTerm = 0;
        // Same rule as the catalog case above, applied to schema usage.
        if ((getSchemaUsage() & 0x1) > 0) {
          schemaTerm = 100;
        }
        attr = new Attribute(infoType, AttributeType.AVT_Short, (short)schemaTerm);

        break;
      case 40:
        attr = new Attribute(infoType, AttributeType.AVT_String, "");

        break;
      case 45:
        attr = new Attribute(infoType, AttributeType.AVT_String, "");

        break;
      case 42:
        attr = new Attribute(infoType, AttributeType.AVT_String, getCatalogUsage() > 0 ? "ExampleCorp" : "");

        break;
      case 92:
        attr = new Attribute(infoType, AttributeType.AVT_Long, getCatalogUsage());

        break;
      case 46:
        attr = new Attribute(infoType, AttributeType.AVT_Short, getTransactionSupport());

        break;
      case 10003:
        attr = new Attribute(infoType, AttributeType.AVT_Char, getCatalogUsage() > 0 ? "Y" : "N");

        break;
      case 53:
      case 58:
      case 59:
      case 60:
      case 61:
      case 63:
      case 64:
      case 65:
      case 68:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 14705663);

        break;
      case 66:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 14746369);

        break;
      case 55:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 14709529);

        break;
      case 67:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 14910209);

        break;
      case 57:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 14844673);

        break;
      case 54:
      case 69:
      case 71:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 14946049);

        break;
      case 56:
      case 62:
      case 70:
      case 122:
      case 125:
      case 126:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 33554431);

        break;
      case 88:
        attr = new Attribute(infoType, AttributeType.AVT_Short, (short)this.dataSourceInfo.getGroupBy());

        break;
      case 115:
        attr = new Attribute(infoType, AttributeType.AVT_Long, this.dataSourceInfo.getOuterJoinCapabilities());

        break;
      case 95:
        attr = new Attribute(infoType, AttributeType.AVT_Long, this.dataSourceInfo.getSubqueries());

        break;
      case 169:
        attr = new Attribute(infoType, AttributeType.AVT_Long, this.dataSourceInfo.getAggregateFunctions());

        break;
      case 123:
      case 124:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 0);

        break;
      case 180:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 0);

        break;
      case 173:
        attr = new Attribute(infoType, AttributeType.AVT_Long, 31458049);

        break;
      case 65003:
        attr = new Attribute(infoType, AttributeType.AVT_Long, this.dataSourceInfo.getOuterJoinCapabilities());

        break;
      case 31001:
        attr = new Attribute(infoType, AttributeType.AVT_String, this.dataSourceInfo.getExtendedInfo());
      }

    log(5, null, "infoValue: {0}", new Object[] { attr == null ? "N/A" : attr.value });

    if (attr != null)
    {
      // The buffer length arrives as a short, so the short length variant of writeAttribute is
      // used.
      return postResult(this.dataWriter.writeAttribute(attr, infoValue, bufferLength, stringLength, "short", icol));
    }

    return postResult(SqlErrors.INVALID_INFO_TYPE);
  }

  public String nextCursorName()
  {
    // The post-increment makes the names run SQL_CUR0, SQL_CUR1 and so on, one per call on this
    // handle.
    return StringUtils.format("SQL_CUR{0}", false, new Object[] { Integer.valueOf(this.cursorCounter++) });
  }

  public ColumnSet acquireColumnSet() {
    // Creates the list on first use, then registers the new set so that disconnect and free
    // release it.
    if (this.columnSets == null) {
      this.columnSets = new HandleList();
    }
    ColumnSet columnSet = new ColumnSet(this);

    return (ColumnSet)this.columnSets.add(columnSet);
  }

  /**
   * An implicit descriptor of a statement of this connection (alloc type 1).
   */
  public ColumnSet createDescriptor() {
    // Unlike acquireColumnSet, the descriptor is not added to columnSets, so disconnect and free
    // do not release it.
    return new ColumnSet(this, 1);
  }

  /**
   * The catalog and schema of the session, which stand for the defaults of catalog calls.
   */
  public String getDefaultCatalog() {
    return this.connection == null ? null : this.connection.getCatalog();
  }

  public String getDefaultSchema() {
    return this.connection == null ? null : this.connection.getSchema();
  }

  public OdbcStatement acquireStatement() {
    // Creates the list on first use; registering the statement lets disconnect, free and
    // propagateColumnSet reach it.
    if (this.statements == null) {
      this.statements = new HandleList();
    }
    OdbcStatement statement = new OdbcStatement(this);

    return (OdbcStatement)this.statements.add(statement);
  }

  @Override
  protected void log(int level, String source, String text, Object... params) {
    // Until a logger exists, each entry is also queued in deferredLogs when that queue exists; it
    // is passed to the base log in every case.
    if ((this.logger == null) && (this.deferredLogs != null)) {
      this.deferredLogs.add(level, source, text, params);
    }
    super.log(level, source, text, params);
  }

  @SuppressWarnings("unchecked")
  public void propagateColumnSet(ColumnSet columnSet) {
    // Asks each child statement to drop its cached use of the given column set. Does nothing when
    // there are no statements or the set is null.
    if ((this.statements == null) || (columnSet == null)) {
      return;
    }
    for (OdbcStatement statement : (Iterable<OdbcStatement>)this.statements)
      statement.releaseColumnCache(columnSet);
  }

  private void initialize()
  {
    // Sets the state a fresh handle starts from: no connection, empty connection names,
    // odbcCursors 2, ansiApp 1, and null for the values filled lazily later (autocommit, the
    // isolations, the catalog, the OEM key).
    this.properties = new PropertyMap<>();
    this.dataSourceInfo = DataSourceInfo.getInstance();
    this.cursorCounter = 0;
    this.cursorName = null;
    this.statements = null;
    this.columnSets = null;
    this.ansiApp = 1;
    this.accessMode = 0;
    this.asyncEnable = 0;
    this.autoCommit = null;
    this.connectionTimeout = 0;
    this.currentCatalog = null;
    this.odbcCursors = 2;
    this.defaultIsolation = null;
    this.isolation = null;
    this.config = new ConnectionConfig();
    this.pool = null;
    this.connection = null;
    this.connected = false;
    this.fileDsn = "";
    this.saveFile = "";
    this.driver = "";
    this.dsn = "";
    this.user = "";
    this.password = "";
    this.oemKey = null;
    this.configLoaded = false;
    this.driverCompletion = 2;

    this.appEncoding = this.indicatorBuffer.encodingName();
  }

  private void applyConnectionString(String connectionString, boolean force)
    throws Exception
  {
    // Parses key=value pairs with normalised keys. The first occurrence of a key wins, later
    // duplicates are dropped, and a missing value becomes an empty string.
    Hashtable pairs = new Hashtable();
    ConnectionStringTokenizer tokenizer = new ConnectionStringTokenizer(connectionString);
    tokenizer.setNormalizeKeys(true);
    ConnectionStringTokenizer.Token pair;
    while ((pair = tokenizer.next()) != null) {
      if ((pair.key != null) && 
        (!pairs.containsKey(pair.key))) {
        pairs.put(pair.key, pair.value == null ? "" : pair.value);
      }
    }

    // The DSN is taken out and loaded before the string's own pairs are applied, so pairs given in
    // the string override the DSN's stored values. With force set, the DSN is not loaded, which
    // readDsn relies on to avoid loading again.
    if (pairs.containsKey("dsn")) {
      this.dsn = ((String)pairs.get("dsn"));
    }
    if ((!force) && (!Strings.isNullOrEmpty(this.dsn)))
    {
      readDsn(this.dsn);
    }
    // Hashtable enumeration order is unspecified, so the order in which these settings are applied
    // is not fixed.
    Enumeration e = pairs.keys();
    String key;
    while (e.hasMoreElements()) {
      key = (String)e.nextElement();

      if (Strings.isNullOrEmpty(key)) {
        continue;
      }

      String value = (String)pairs.get(key);
      if (value != null) {
        value = value.trim();
      }
      applySetting(key, value);
    }

    // With a DefaultDomain set, a non-empty user that does not already end with that domain gets
    // an @ and the domain appended.
    if (this.properties.containsKey("DefaultDomain")) {
      String defaultDomain = this.properties.get("DefaultDomain");
      String userName = this.properties.get("user");
      if ((!Strings.isNullOrEmpty(defaultDomain)) && (!Strings.isNullOrEmpty(userName)) && (!userName.endsWith(defaultDomain)))
      {
        this.properties.put("user", userName + "@" + defaultDomain);
      }
    }
  }

  /**
   * Loads every key stored under the named DSN through DsnReader and applies each one. A stored
   * ConnectionString value is also parsed with force, so it cannot start another DSN read.
   */
  private void readDsn(String dsn) throws Exception {
    log(5, "Debug", "Reading \"{0}\" DSN ...", new Object[] { this.dsn });
    DsnReader dsnManager = new DsnReader();
    dsnManager.init(this.jni, this.lengthBuffer);

    String key = null;
    String value = null;
    String connectionString = "";
    List settingNames;
    try {
      // A failure to list the keys is logged and rethrown; the connect paths turn it into a
      // connection string error.
      settingNames = dsnManager.listKeys(dsn);
    }
    catch (Exception e) {
      log(1, "Error", "Unable to read the properties of the DSN \"{0}\"", new Object[] { this.dsn });

      throw e;
    }

    log(5, "Debug", "Found \"{0}\" properties, \"{1}\"", new Object[] { Integer.valueOf(settingNames.size()), settingNames.toString() });
    for (int i = 0; i < settingNames.size(); i++) {
      key = (String)settingNames.get(i);
      value = dsnManager.getValue(this.dsn, key);
      // The value is masked for logging only; the unmasked value is what gets applied.
      log(5, "Debug", "\"{0}\" = \"{1}\"", new Object[] { key, Strings.maskValue(key, value, CsvDriverInfo.getAllSecretProperties()) });
      applySetting(key, value);

      if (Strings.equalsIgnoreCase("ConnectionString", key)) {
        connectionString = value;
      }
      if (!Strings.isNullOrEmpty(connectionString))
        applyConnectionString(connectionString, true);
    }
  }

  private void applyDsn(String value) throws Exception {
    // Records a non-empty value as the DSN setting, then loads the DSN's stored keys if a DSN is
    // set.
    if (!Strings.isNullOrEmpty(value)) {
      applySetting("Dsn", value);
    }
    if (!Strings.isNullOrEmpty(this.dsn))
      readDsn(this.dsn);
  }

  private void applySetting(String key, String value)
    throws Exception
  {
    // Routes one key/value pair. UID and PWD are renamed first, and one layer of surrounding
    // braces is stripped, so {a;b} becomes a;b.
    if (Strings.equalsIgnoreCase("UID", key)) {
      key = "User";
    }
    if (Strings.equalsIgnoreCase("PWD", key)) {
      key = "Password";
    }
    if ((value != null) && (value.startsWith("{")) && (value.endsWith("}"))) {
      value = value.substring(1, value.length() - 1);
    }
    // The key goes into properties only when it matches column 0 or column 1 of a settings row,
    // ignoring case.
    SettingsHolder settingsHolder = CsvDriverInfo.lookupSettings(Config.instance.settingsName);

    while (settingsHolder.next()) {
      if ((Strings.equalsIgnoreCase(key, settingsHolder.get(0))) || (Strings.equalsIgnoreCase(key, settingsHolder.get(1)))) {
        // Values carrying SecretCodec's mark are encoded before they are stored.
        if (SecretCodec.isMarked(value)) {
          value = encodeSecret(value);
        }
        this.properties.put(key, value);
        break;
      }
    }

    // This chain runs whether or not the key matched a settings row, so names such as DSN and User
    // always reach their fields.
    if (Strings.equalsIgnoreCase("User", key)) {
      this.user = value;
    }
    else if (Strings.equalsIgnoreCase("Password", key)) {
      this.password = value;
    }
    else if (Strings.equalsIgnoreCase("DSN", key)) {
      this.dsn = value;
    }
    else if (Strings.equalsIgnoreCase("driver", key)) {
      this.driver = value;
    }
    else if (Strings.equalsIgnoreCase("filedsn", key)) {
      this.fileDsn = value;
    }
    else if (Strings.equalsIgnoreCase("savefile", key)) {
      this.saveFile = value;
    }
    else if ((Strings.equalsIgnoreCase("RTK", key)) || (Strings.equalsIgnoreCase("OEMKey", key))) {
      this.oemKey = value;
    }
    else if (Strings.equalsIgnoreCase("OTHER", key)) {
      // OTHER holds nested name=value pairs separated by semicolons. Each piece that splits into
      // exactly two parts on = goes to the config, so A=1;B=2 sets A and B; other pieces are
      // skipped.
      if (!Strings.isNullOrEmpty(value)) {
        String others = value;
        String[] pairs = Strings.split(others, ";");
        for (int i = 0; i < pairs.length; i++) {
          String pair = pairs[i] == null ? "" : pairs[i].trim();
          if (!Strings.isNullOrEmpty(pair)) {
            String[] props = Strings.split(pair, "=");
            if (props.length == 2) {
              this.config.set(props[0].trim(), props[1].trim());
            }
          }
        }
      }
    }
    else if (Strings.equalsIgnoreCase("_persist_", key)) {
      // A whole _persist_ value is encoded, then parsed as a connection string whose pairs go
      // straight into properties.
      if (!Strings.isNullOrEmpty(value)) {
        String encodedValue = encodeSecret(value);
        ConnectionStringTokenizer tokenizer = new ConnectionStringTokenizer(encodedValue);
        while (true) {
          ConnectionStringTokenizer.Token token = tokenizer.next();
          if (token == null)
            break;
          this.properties.put(token.key, token.value);
        }
      }
    }
    else if (Strings.startsWith(key, "_persist_", true)) {
      value = encodeSecret(value);
      this.properties.put(key, value);
    }
    else {
      // Any other key is passed to the config.
      this.config.set(key, value);
    }
  }

  private String resolveOemKey() {
    // An explicitly set key wins. Otherwise the OEMKey system property is tried, then RTK; an
    // empty property counts as absent, and an exception while reading them leaves the key null.
    String oemKey = this.oemKey;
    if (oemKey == null) {
      try {
        String value = System.getProperty("OEMKey");
        if (Strings.isNullOrEmpty(value)) {
          value = System.getProperty("RTK");
        }
        if (!Strings.isNullOrEmpty(value)) {
          oemKey = value;
        }
      }
      catch (Exception localException) {
      }
    }
    return oemKey;
  }

  private void allocateHandle(int[] license)
    throws Exception
  {
    // Verifies the license without a key string, writing its result into the one-element array.
    LicenseChecker.verify((String)null, license);
  }

  private SqlResult connectWithDefaults()
  {
    // Opens with license verification on and with license errors deferred instead of failing the
    // connect.
    return openConnection(true, true);
  }

  /**
   * Verifies the license once per handle, then acquires a Connection from a lazily created pool
   * using a snapshot of the non-empty properties. On success it applies any stored autocommit and
   * isolation and adopts the connection's logger.
   */
  private SqlResult openConnection(boolean useRite, boolean useDeferredError)
  {
    SqlResult result = null;

    this.oemKey = resolveOemKey();

    int[] license = new int[1];

    // A license failure either fails the open outright or, with useDeferredError, is kept in
    // deferredError while the open carries on. configLoaded then stays false, so the check runs
    // again on the next open.
    if ((useRite) && (!this.configLoaded))
      try {
        if (this.oemKey == null)
          allocateHandle(license);
        else {
          LicenseChecker.verifyKey(0, null, this.oemKey, license);
        }
        this.configLoaded = true;
      }
      catch (Exception e)
      {
        if (!useDeferredError) {
          result = SqlErrors.CONNECTION_FAILED;
          result = result.withMessage(Strings.getMessage(e));

          return result;
        }

        this.deferredError = SqlErrors.CONNECTION_FAILED;
        this.deferredError = this.deferredError.withMessage(Strings.getMessage(e));
      }

    // Checked after licensing, so a repeat open on a connected handle reports connection in use.
    if (this.connected) {
      result = SqlErrors.CONNECTION_IN_USE;
      return result;
    }
    String connectionType = Config.instance.connectionType;

    // DriverConfigOnly makes the pool use a different connection type.
    if (this.properties.getBoolean("DriverConfigOnly", false)) {
      connectionType = "Driver Config";
    }
    if (this.pool == null)
      this.pool = ConnectionPool.create(new ConnectionFactory());
    try
    {
      // A rejected connection and any other failure map to two different errors; in both cases
      // connection keeps its previous value.
      this.connection = ((Connection)this.pool.acquire(connectionType, this.properties.snapshot(PropertyMap.SKIP_EMPTY)));
    } catch (ConnectionRejectedException e) {
      result = SqlErrors.CONNECTION_REJECTED;
      result = result.withMessage(Strings.getMessage(e));
    } catch (Exception e) {
      result = SqlErrors.CONNECTION_FAILED;
      result = result.withMessage(Strings.getMessage(e));
    }
    // connected is set only for a connection that reports itself open, but a connection that is
    // not open is still kept in the field.
    if ((result == null) && (this.connection != null)) {
      if (this.connection.isOpen()) {
        this.connected = true;

        // Settings made before connecting are applied now. An autocommit failure makes the open
        // report failure; an isolation failure resets isolation to the default and reports option
        // value changed.
        if (this.autoCommit != null)
          try {
            this.connection.setAutoCommit(this.autoCommit.intValue() == 1);
          }
          catch (Exception e) {
            result = SqlErrors.CONNECTION_FAILED;
            result = result.withMessage(Strings.getMessage(e));
          }
        if ((this.isolation != null) && (this.isolation.intValue() != 0))
          try {
            this.connection.setTransactionIsolation(ParamBinder.toJdbcIsolation(this.isolation.intValue()));
          }
          catch (Exception e) {
            this.isolation = getDefaultIsolation();
            result = SqlErrors.OPTION_VALUE_CHANGED;
            result = result.withMessage(Strings.getMessage(e));
          }
      }
      // The connection's logger is adopted with Verbosity defaulting to 1, so later log calls go
      // there instead of into deferredLogs.
      if (this.connection.getLogger() != null) {
        this.logger = this.connection.getLogger();
        this.logLevel = this.connection.getInt("Verbosity", 1);
      }
    }
    if (this.logger != null)
    {
      setLogger(this.logger);

      for (PropertyMap.Entry entry : this.properties.entries()) {
        // Secret properties are masked before logging.
        log(5, null, "Connection Property: {0} = {1}", new Object[] { entry.key, Strings.maskValue(entry.key, (String)entry.value, CsvDriverInfo.getAllSecretProperties()) });
      }
      log(5, null, "Encoding Setting: Driver Unicode = {0}", new Object[] { this.indicatorBuffer.encodingName() });

      log(5, null, "Encoding Setting: Application Unicode = {0}", new Object[] { this.appEncoding });

      log(5, null, "Encoding Setting: Ansi Codepage = {0}", new Object[] { this.lengthBuffer.encodingName() });
    }

    return result;
  }

  protected String getDbmsName()
  {
    String dbmn = null;

    // Falls back to CSV when there is no connection or its SQLDBMSName is empty.
    if (this.connection != null) {
      dbmn = this.connection.getString("SQLDBMSName");
    }
    if (Strings.isNullOrEmpty(dbmn)) {
      dbmn = "CSV";
    }
    return dbmn;
  }

  protected int getCatalogUsage() {
    // Uses the config value if set; else 0 when an existing connection has ReturnCatalog false;
    // else 3, which both the license branch and the final default give.
    Integer catalogUsage = this.config.getCatalogUsage();
    if ((catalogUsage == null) && 
      (this.connection != null) && (!this.connection.getBoolean("ReturnCatalog", true))) {
      catalogUsage = Integer.valueOf(0);
    }
    if ((catalogUsage == null) && 
      (LicenseManager.current.isSet(DriverCapability.SupportsMultipleCatalogs))) {
      catalogUsage = Integer.valueOf(3);
    }
    if (catalogUsage == null) {
      catalogUsage = Integer.valueOf(3);
    }
    return catalogUsage.intValue();
  }

  protected int getSchemaUsage() {
    // Same order as getCatalogUsage: the config first, then ReturnSchema false giving 0, otherwise
    // 3.
    Integer schemaUsage = this.config.getSchemaUsage();
    if ((schemaUsage == null) && 
      (this.connection != null) && (!this.connection.getBoolean("ReturnSchema", true))) {
      schemaUsage = Integer.valueOf(0);
    }
    if ((schemaUsage == null) && 
      (LicenseManager.current.isSet(DriverCapability.SupportsMultipleSchemas))) {
      schemaUsage = Integer.valueOf(3);
    }
    if (schemaUsage == null) {
      schemaUsage = Integer.valueOf(3);
    }
    return schemaUsage.intValue();
  }

  private String getIdentifierQuote() {
    // A configured quote contributes only its first character, so [] gives [. Otherwise the
    // license's open and close quotes are used only when they are equal, ignoring case, else a
    // double quote.
    if (!Strings.isNullOrEmpty(this.config.getIdentifierQuote())) {
      return this.config.getIdentifierQuote().substring(0, 1);
    }
    String openQuote = LicenseManager.current.getString(DriverCapability.IdentifierOpenQuote, "\"");
    String closeQuote = LicenseManager.current.getString(DriverCapability.IdentifierCloseQuote, "\"");
    if (Strings.equalsIgnoreCase(openQuote, closeQuote)) {
      return openQuote;
    }
    return "\"";
  }

  protected int getMaxTableNameLength()
  {
    // 0 when the config sets no limit.
    if (this.config.getMaxTableNameLength() != null) {
      return this.config.getMaxTableNameLength().intValue();
    }
    return 0;
  }

  protected int getMaxColumnNameLength() {
    // 0 when the config sets no limit.
    if (this.config.getMaxColumnNameLength() != null) {
      return this.config.getMaxColumnNameLength().intValue();
    }
    return 0;
  }

  protected int getDefaultIsolation() {
    // Computed once and cached, even if no connection exists yet. Without transaction support it
    // is 0. Otherwise it is the connection's JDBC isolation mapped to ODBC, with 8 used when there
    // is no connection, the read fails or the mapping gives 0.
    if (this.defaultIsolation == null) {
      this.defaultIsolation = 0;
      int defaultTxnIsoLevel;
      if (LicenseManager.current.getBoolean(DriverCapability.SupportTransaction, false))
      {
        defaultTxnIsoLevel = 8;
        if (this.connection != null) {
          try {
            defaultTxnIsoLevel = ParamBinder.toOdbcIsolation(this.connection.getTransactionIsolation());
            if (defaultTxnIsoLevel == 0)
              defaultTxnIsoLevel = 8;
          }
          catch (Exception localException) {
          }
        }
        this.defaultIsolation = defaultTxnIsoLevel;
      }

    }

    return this.defaultIsolation.intValue();
  }

  protected short getTransactionSupport() {
    // 0 without transaction support in the license, else 2.
    if (!LicenseManager.current.getBoolean(DriverCapability.SupportTransaction, false)) {
      return 0;
    }
    return 2;
  }

  protected String getEncoding()
  {
    return this.appEncoding;
  }

  public String decodeSecret(String text) throws Exception {
    // Empty or null text, and text SecretCodec cannot convert with the config's secret key, come
    // back unchanged.
    if (Strings.isNullOrEmpty(text)) {
      return text;
    }
    Holder decodedText = new Holder();
    if (SecretCodec.convertWithKey(text, this.config.getSecretKey(), decodedText)) {
      return (String)decodedText.value;
    }
    return text;
  }

  public String encodeSecret(String text) throws Exception {
    // Empty or null text, and text SecretCodec does not convert, come back unchanged.
    if (Strings.isNullOrEmpty(text)) {
      return text;
    }
    Holder encodedText = new Holder();
    if (SecretCodec.convert(text, encodedText)) {
      return (String)encodedText.value;
    }
    return text;
  }

  private SqlResult closeDriverConnection() {
    SqlResult result = null;

    // Not being connected is an error. With no pool the flag is simply cleared; a release failure
    // leaves connected true and reports a disconnect error.
    if (!this.connected) {
      result = SqlErrors.CONNECTION_NOT_OPEN;
      return result;
    }

    if (this.pool == null) {
      this.connected = false;
    }
    else
      try {
        this.pool.release(this.connection);
        this.connected = false;
      } catch (Exception e) {
        result = SqlErrors.DISCONNECT_ERROR;
      }

    return result;
  }

  private String describePrompt(int promptMode)
  {
    // Maps completion modes to words; an unknown mode reads as prompt, like mode 2.
    switch (promptMode) {
    case 1:
      return "complete";
    case 0:
      return "noprompt";
    case 2:
      return "prompt";
    case 3:
      return "complete required";
    }

    return "prompt";
  }

  private String buildPersistString(Connection connection)
  {
    // Collects the connection's properties whose names start with _persist_ (ignoring case) and
    // whose values are non-empty, as quoted key=value pairs joined by semicolons. Returns null
    // when no property qualifies.
    StringBuilder builder = new StringBuilder();
    for (String key : connection.getPropertyNames())
    {
      if ((key == null) || (!Strings.startsWith(key, "_persist_", true)))
        continue;
      String encodedValue = connection.getString(key);

      if (Strings.isNullOrEmpty(encodedValue))
      {
        continue;
      }

      if (builder.length() > 0) {
        builder.append(";");
      }
      builder.append(key).append("=").append(ValueQuoter.quote(encodedValue));
    }

    return builder.length() > 0 ? builder.toString() : null;
  }

  private String stripPersistKeys(String connStrIn) throws Exception {
    // Rebuilds the string from its tokens, leaving out empty keys and keys starting with
    // _persist_, and uses each token's raw key. Every kept pair ends with a semicolon, so
    // A=1;_persist_x=2 becomes A=1;.
    ConnectionStringTokenizer tokenizer = new ConnectionStringTokenizer(connStrIn);
    tokenizer.setNormalizeKeys(true);
    StringBuilder builder = new StringBuilder();
    while (true) {
      ConnectionStringTokenizer.Token token = tokenizer.next();
      if (token == null)
        break;
      if (Strings.isNullOrEmpty(token.key)) {
        continue;
      }

      if (Strings.startsWith(token.key, "_persist_", false))
      {
        continue;
      }

      builder.append(token.rawKey).append("=").append(token.value).append(";");
    }

    return builder.toString();
  }

  private String addPersistKeys(String connStrIn) throws Exception {
    // Filters the same way as stripPersistKeys, using a plain case-sensitive startsWith test on
    // the normalised key.
    ConnectionStringTokenizer tokenizer = new ConnectionStringTokenizer(connStrIn);
    tokenizer.setNormalizeKeys(true);
    StringBuilder builder = new StringBuilder();
    while (true) {
      ConnectionStringTokenizer.Token token = tokenizer.next();
      if (token == null)
        break;
      if (Strings.isNullOrEmpty(token.key)) {
        continue;
      }

      if (token.key.startsWith("_persist_"))
      {
        continue;
      }

      builder.append(token.rawKey).append("=").append(token.value).append(";");
    }

    String persistValue = buildPersistString(this.connection);
    if (!Strings.isNullOrEmpty(persistValue)) {
      // Each kept pair already ends with a semicolon, so the single _persist_ entry, holding the
      // decoded collection in double quotes, is appended without a separator.
      builder.append("_persist_").append("=\"").append(decodeSecret(persistValue)).append("\"");
    }

    return builder.toString();
  }
}
