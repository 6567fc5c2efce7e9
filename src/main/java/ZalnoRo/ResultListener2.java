/*
 * Callback interface extending BaseListener with thirteen event methods covering tables, columns,
 * per-DSN errors, warnings, notices and status, records, blocks, names, specs, data, pairs and
 * options. Several methods take their values as arrays of booleans, ints or strings rather than as
 * single values, so implementers read the array elements they need.
 */
package ZalnoRo;

public interface ResultListener2 extends BaseListener {
  void onTable(String tableName, String schemaName, String catalogName, int tableType, int[] version, boolean[] status, int[] flags, String[] mode);
  void onColumns(String tableName, String schemaName, String tableAlias1, String tableAlias2, String queryType, boolean[] flags, String[] columns, boolean[] boolFlags, int[] columnSizeAndNull, String[] remarkAlt);
  void onError(String dsn, int severity, String message);
  /**
   * Unlike the other per-DSN events, onWarning takes a boolean array in place of a message text.
   */
  void onWarning(String dsn, int severity, boolean[] codes);
  void onNotice(String dsn, int severity, String connectionString);
  void onStatus(String dsn, int severity, String message);
  void onRecord(String dsn, int length, String pwd, String user, String dbName, String dbType, String dbVer, int port, String server, long option, String index, boolean[] defaultNull);
  /**
   * onBlock takes a byte array together with a separate size and version.
   */
  void onBlock(String server, int version, byte[] bytes, int size, String info);
  void onName(String logFile);
  void onSpec(String nbChannels, int nbSkip, String[] dates, String cubeChartId, String cubeName, String dimName, String format);
  void onData(String requiredColumns, int required, String chartType, String dbType, String dbVer, String min, String max, long optionFlags, byte[] data);
  void onPair(String signature, String period, int keyVer);
  void onOption(String tableName, String schemaName, String catalogName, String procName, String keySet, String license, int authVer, String keyName, String[] option, String algs, int flags);
}
