/*
 * Resolves the target CSV path for an insert and records it in the connection's batch state. The
 * path depends on the insert mode: SingleFile writes one file named after the table, and
 * FilePerBatch writes a new file per batch inside a folder. execute reads the provider properties
 * and gets or creates the batch state, sending BEGIN when none exists. It then builds the path,
 * marks the query state dirty when the path changes and applies that state to the context. In
 * FilePerBatch mode it finally sends INTERNAL_COMMIT. getOutputFileName computes the same relative
 * name directly from the inputs.
 */
package ZalnoRo;

import java.io.IOException;

public class CsvInsertOperation extends AggregatedFilesTable implements ResultListener {
  private static final String timestampPattern = "yyyyMMddHHmmssSSS";

  @Override
  public void execute(ActionContext context) throws CollectorException {
    initialize(context);

    InsertOptions options = InsertOptions.create(context, providerProps, providerProps.get("table"), connection.getSettings());
    
    // An empty InsertMode means SingleFile; any value other than FilePerBatch, compared without
    // regard to case, is also treated as a single file.
    String insertMode = Strings.defaultIfEmpty(providerProps.get("InsertMode"), "SingleFile");
    String uri = providerProps.get("uri");

    String ext = null;
    String table = providerProps.get("table");
    try {
      // Splits off the table's extension: orders.txt gives table orders and extension .txt. An
      // IOException leaves both values as they stood at the time.
      if (table != null) {
        ext = Strings.getExtension(table);
        table = Strings.removeExtension(table);
      }
    }
    catch (IOException e) {
    }

    boolean multipleFiles = Strings.equalsIgnoreCase(insertMode, "FilePerBatch");

    // Must run before the path is built, because FilePerBatch names use the state's batch number
    // and date formatter.
    BatchStore.BatchState batchState = getCurrentFile(context);

    String path = null;
    if (multipleFiles) { //insert mode is file per batch
      path = buildBatchFileName(uri, table, batchState, options.namingConvention, options.createBatchFolder);
    } else {
      if (table != null) {
        // Passing true appends the table as the last path element, so a uri file in /out with
        // table orders gives /out/orders, which then gets an extension below.
        path = buildPath(uri, table, true);
      }
      else {
        path = uri;
      }
    }

    // Adds the table's own extension when it has one, otherwise .csv. For example, /out/orders
    // becomes /out/orders.txt or /out/orders.csv.
    if (Strings.isNullOrEmpty(Strings.getExtension(path))) {
      if (!Strings.isNullOrEmpty(ext)) {
        path = path + ext;
      }
      else {
        path = path + ".csv";
      }
    }

    // Records the file details only the first time per unfinished batch, while fileSize still
    // holds its initial -1.
    if (!batchState.finished && batchState.fileSize == -1) {
      batchState.fileSize = Strings.getFileSize(path);
      batchState.filePath = path;
      batchState.insertMode = insertMode;
    }

    // An OutputStreamURI that is already set is never replaced by the computed path.
    if (Strings.isNullOrEmpty(providerProps.get("OutputStreamURI"))) {
      providerProps.set("OutputStreamURI", path);
    }

    providerProps.set("Delimiter", getFormatName(options));
    if (options.hideRowNumber) {
      providerProps.set("HideRowNumber", "true");
    }

    String finalPath;
    try {
      finalPath = Strings.normalizePath(path); //normalize
    } catch (Exception ex) {
      finalPath = path;
    }

    // The normalized path is compared so that two spellings of one file do not count as a change;
    // a new target marks the query state dirty.
    if (!Strings.areEqual(finalPath, batchState.lastPath)) {
      batchState.queryState.setDirty(true);
    }

    batchState.lastPath = finalPath;

    // In SingleFile mode with useAppend, the append setting decides the dirty flag, overriding the
    // path comparison just above.
    if (Strings.equalsIgnoreCase(insertMode, "SingleFile") && options.useAppend) {
      batchState.queryState.setDirty(options.isAppend());
    }

    context.applyState(batchState.queryState, providerProps);

    // Each FilePerBatch call ends its batch right away.
    if (multipleFiles) {
      sendVerb("INTERNAL_COMMIT", context);
    }
  }

  @Override
  public String getDescription() {
    return null;
  }

  private static void sendVerb(String verb, ActionContext context) throws CollectorException {
    // Copies all input properties onto a new event so that BatchStore sees the same request, then
    // sets only the Verb.
    Event req = context.createItem();

    Strings.copyProperties(context.getInputItem(), req, false);

    req.set("Verb", verb);
    context.invoke(new BatchStore(), req);
  }

  private static String buildBatchFileName(String uri, String table, BatchStore.BatchState state, String namingConvention, boolean createBatchFolder) throws CollectorException {
    // Creates the batch folder, or the uri's directory, if it is missing.
    String result = buildPath(uri, table, createBatchFolder);

    if (!Strings.exists(result)) {
      Strings.createDirectories(result);
    }

    // Names the file by timestamp and batch number by default, for example a 17-digit time
    // followed by _3; with TableName_BatchNumber the name is orders_3.
    String fileName = state.dateFormatter.format(timestampPattern) + "_" + state.batchNumber;

    if (Strings.equalsIgnoreCase(namingConvention, "TableName_BatchNumber")) {
      fileName = table + "_" + state.batchNumber;
    }

    result = Strings.combinePath(result, fileName);

    return result;
  }

  private static String buildPath(String uri, String table, boolean createBatchFolder) {
    String path = uri;

    // A uri that is not a directory is replaced by its parent directory.
    if (!Strings.isDirectory(uri)) {
      path = Strings.getDirectory(uri);
    }

    if (createBatchFolder) {
      path = Strings.combinePath(path, table);
    }
    return path;
  }

  private static BatchStore.BatchState getCurrentFile(ActionContext context) throws CollectorException {
    Connection connection = (Connection)context.getObject("connection");

    BatchStore.BatchState state = BatchStore.getState(connection);

    // Batch state is kept per connection. When none exists, BEGIN is sent once to create it, and
    // it is an error if BEGIN still leaves none.
    if (state == null) {
      sendVerb("BEGIN", context);

      state = BatchStore.getState(connection);
      if (state == null) {
        throw new CollectorException("", "Could not initialize the current file.");
      }
    }

    return state;
  }

  /**
   * Returns a name relative to the output location, such as orders/orders_3.csv in FilePerBatch
   * mode or orders.csv in SingleFile mode. It returns an empty string when SingleFile has no
   * table. Table defaults to the query's table name, and CreateBatchFolder defaults to true.
   */
  public static String getOutputFileName(ActionContext context) throws CollectorException {
    String table = Strings.defaultIfEmpty(context.getInput("Table"), ((ParsedStatement)context.getObject("Query")).getTable().getName());
    String insertMode = Strings.defaultIfEmpty(context.getInput("InsertMode"), "SingleFile");

    String ext = null;
    try {
      if (table != null) {
        ext = Strings.getExtension(table);
        table = Strings.removeExtension(table);
      }
    }
    catch (Exception e) {
    }

    String fileName = "";
    if (Strings.equalsIgnoreCase(insertMode, "FilePerBatch")) {
      BatchStore.BatchState state = getCurrentFile(context);

      String namingConvention = Strings.defaultIfEmpty(context.getInput("BatchNamingConvention"), "Timestamp_BatchNumber");
      String folder = "";
      if (Strings.toBoolean(context.getInput("CreateBatchFolder"), true)) {
        folder = table + "/";
      }

      if (Strings.equalsIgnoreCase(namingConvention, "TableName_BatchNumber")) {

        fileName = folder + table + "_" + state.batchNumber;
      }
      else {
        fileName = folder + state.dateFormatter.format(timestampPattern) + "_" + state.batchNumber;
      }
    }
    else if (Strings.isNullOrEmpty(table)) {
      return "";
    }
    else {
      fileName = table;
    }

    // Adds the table's extension or .csv only when the name has no extension of its own.
    if (Strings.isNullOrEmpty(Strings.getExtension(fileName))) {
      fileName = fileName + Strings.defaultIfEmpty(ext, ".csv");
    }

    return fileName;
  }
}
