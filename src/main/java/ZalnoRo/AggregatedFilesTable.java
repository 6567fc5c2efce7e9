/*
 * Resolves the files a table reads and keeps the per-query settings used to read them. configure,
 * called directly or through initialize, takes the connection, query, parameters and settings from
 * the ActionContext, merges the inputs into the settings, reads page size, charset and delimiter,
 * and may replace the URI with the one stored for the named table. getUris depends on those
 * fields. It turns URIs taken from the query criteria, or else the URI setting, into file paths by
 * listing each one through a storage provider. writeErrorInfo and clearErrorInfo keep per-URI
 * failures in an ErrorInfo table in the connection cache.
 */
package ZalnoRo;

import java.sql.Types;
import java.util.ArrayList;

/**
 * Base for tables that read the files found at a URI.
 */
public class AggregatedFilesTable {



  public static final String AGGREGATED_FILES_TABLE = "AggregatedFiles";
  protected String charset;
  protected String delimiter;
  protected ActionContext context = null;
  protected Event providerProps = null;
  protected Connection connection = null;
  protected ParsedStatement query;
  protected ParsedStatement request;
  protected ParamValues parameters;
  protected String uri;
  protected StorageProvider fileIterator;
  /**
   * Rows per page; configure replaces it from the PageSize setting, with 5000 as the fallback.
   */
  protected int pageSize = 5000;
  
  protected String[] getUris() throws CollectorException {
    ArrayList fileList = new ArrayList();
    

    
    // URIs are chosen in order: every URI value collected from the query criteria, then a single
    // value from findValue when none were collected, then the URI setting when the query gave
    // nothing.
    if(query != null  && query.getSource() != null && query.getSource().getCriteria() != null) {
      Expression filter = query.getSource().getCriteria();
      OperatorUtils.collectValues(filter, fileList, "URI");

      if(fileList.size() == 0) {
        String comp = OperatorUtils.findValue(query.getSource().getCriteria(), "URI");
        if(!Strings.isNullOrEmpty(comp)) {
          fileList.add(comp);
        }
      }
    }
    
    if(fileList.size() == 0) {
      fileList.add(providerProps.getProperty("URI"));
    }
    
    ArrayList results = new ArrayList();

    for(String comp: (ArrayList<String>)fileList) {
      // The URI is written into the settings before the listing request is built from them, so
      // each request targets the current URI. After the loop the setting holds the last URI.
      providerProps.setValue("URI", comp);
      String rootPath =  UriResolver.extractRootUrl(comp);
      FileListingRequest storageSession = new FileListingRequest(context, providerProps);
      ArrayList<StorageItem> items = null;
      fileIterator = ProviderRegistry.getInstance().getProvider(storageSession);
        items = new ArrayList();
        try {
          // If listing throws, the error is logged at level 3 when a logger exists and items stays
          // empty. The URI itself is then returned as the path.
          items = fileIterator.listItems(new StorageItem(storageSession.getProtocol(), storageSession.getPath()));
        }
        catch(Exception ex) {
          if(connection.getLogger() != null) {
            connection.getLogger().log(3, "", ex);
          }
        }
        finally {
          // The provider is closed whether or not the listing succeeded.
          fileIterator.close();
        }

      if(items.size() == 0) {
        results.add(comp);
      } else {
        for(StorageItem item: items) {
          String ext = item.getName();
          // Archives are skipped by name: "logs.tar.gz" and "data.zip" are dropped, while
          // "logs.gz" is kept.
          boolean isTarZip = ext.endsWith(".tar.gz") || ext.endsWith(".tar") || ext.endsWith(".zip");
          if(item.isFile() && !isTarZip) {
            results.add(item.getPath().startsWith(rootPath) ? item.getPath() : rootPath + item.getPath());
          }
        }
      }
    }

    // The collected paths go through Strings.distinct before they are returned.
    return Strings.distinct((String[])results.toArray(new String[0]));
  }

  protected void initialize(ActionContext context) throws CollectorException {
    configure(context, true);
  }

  /**
   * Must run before getUris and the error methods, because it sets context, connection and
   * providerProps, which they dereference.
   */
  protected void configure(ActionContext context, boolean getUriFromTableInfo) throws CollectorException {
    this.context = context;
    connection = (Connection)context.getAttribute("connection");
    query = (ParsedStatement)context.getAttribute("query");
    request = query;
    this.parameters = (ParamValues)context.getAttribute("parameters");
    providerProps = context.getSettings();
    // Inputs are copied over the settings before the connection is applied and before PageSize,
    // Charset and FMT are read, so inputs can supply those values.
    Strings.copyProperties(context.getInputs(), providerProps, false);

    OperatorUtils.applyConnection(providerProps, connection);

    pageSize = Strings.parseInt(providerProps.getProperty("PageSize"), pageSize);
    // Charset falls back to "utf-8" and the delimiter to "," when their settings are empty.
    charset = Strings.defaultIfEmpty(providerProps.getProperty("Charset"), "utf-8");
    delimiter = Strings.defaultIfEmpty(providerProps.getProperty("FMT"), ",");

    String ti = providerProps.getProperty("TableName");
    // An explicit TableName setting wins over the table named in the query source.
    if (Strings.isNullOrEmpty(ti) && query != null && query.getSource() != null) {
      ti = query.getSource().getTableName();
    }
    // A GetUriFromTableInfo setting overrides the caller's flag.
    getUriFromTableInfo = Strings.toBoolean(providerProps.getProperty("GetUriFromTableInfo"),
        getUriFromTableInfo);

    
    // If an iterator is set, the URI is not read from the table info.
    boolean hasIterator = context.getAttribute("ITERATOR") != null;

    if (!Strings.isNullOrEmpty(ti)
        && getUriFromTableInfo && !hasIterator) {
      // If we've got a table name, look it up in the Connection's internal
      // table list 
      TableInfo tableInfo = findTableJob(context, connection, ti);

      String pf = (tableInfo != null) ? tableInfo.getAttribute("other:uri") : null;

      // ALTER TABLE and DROP require the table's stored URI, so a missing one fails with a
      // "Couldn't find table" message. Other statements go on with the current URI.
      if (query != null && (query.getStatementType() == StatementType.ALTERTABLE || query.getStatementType() == StatementType.DROP)) {
        Strings.requireNonEmpty(pf, "Couldn't find table [" + ti + "].");
      }

      if (!Strings.isNullOrEmpty(pf)) {
        // If we've found an overriding path, use it.
        providerProps.setValue("URI", pf);
      }
    }
    // Read last, so it reflects any URI taken from the table info.
    uri = providerProps.getProperty("URI");
  }

  public void clearErrorInfo() throws CollectorException {
    try {
      // Any failure is rethrown as SourceRuntimeException, and writeErrorInfo does the same.
      connection.getCache().dropTable("ErrorInfo");
    }
    catch (Exception ex) {
      throw new SourceRuntimeException(ex);
    }
  }

  public void writeErrorInfo(String uri, String err) throws CollectorException {
    try {
      // The ErrorInfo table is created on first use with two VARCHAR(2000) columns, URI and
      // Description.
      if (!connection.getCache().tableExists("ErrorInfo")) {
        Column[] errorTableSchema = new Column[2];
        errorTableSchema[0] = new Column("URI", Types.VARCHAR, 2000);
        errorTableSchema[1] = new Column("Description", Types.VARCHAR, 2000);
        connection.getCache().createTable("ErrorInfo", errorTableSchema);
      }

      // The row is built from the context settings object, with URI and Description set on it
      // before insertRow.
      Event settings = context.getSettings();
      settings.setValue("URI", uri);
      settings.setValue("Description", err);

      connection.getCache().insertRow("ErrorInfo", settings);
    }
    catch (Exception ex) {
      throw new SourceRuntimeException(ex);
    }
  }
  
  /**
  * @return The format name from the FMT setting.
  */
 protected String getSchemaFormat() throws CollectorException {
   return getFormatName(null);
 }
 
 /**
  *
  * @param hd null if no schema.
  */
 protected String getFormatName(SchemaDefinition hd) throws CollectorException {
  String fm;

  // With a schema, fixed-length schemas report "FixedLength" and any other takes its format's
  // string form. With null, the name comes from the FMT setting.
  if (hd != null) {
    if (hd.fixedLength)
      fm = "FixedLength";
    else
      fm = hd.format + "";
  }
  else {
    fm = SchemaDefinition.resolveFormatName(providerProps.getProperty("FMT"));
  }

  return fm;
 }
 
 /*
  * Locate a table in the internal table file by name.
  */
   private static TableInfo findTableJob(ActionContext context, Connection connection, String tb)
      throws CollectorException {
    TableInfo table = null;

    // The SchemaName context value takes precedence over the connection's schema.
    String schema = Strings.defaultIfEmpty(context.getString("SchemaName"), connection.getSchema());
   
    try {
      table = OperatorUtils.findTable(connection, null, schema, tb, true, true);
    }
    catch(Exception ex) {
      try {
        // On a failed lookup the cache is cleared and the lookup tried once more, but only while
        // the ShouldWeResetTheCache flag allows it.
        if(Strings.toBoolean((String) connection.getCacheStore().get("ShouldWeResetTheCache"), true)) {
          connection.clearCache();

          // The flag is set to "No" before the retry, so a later failure on this connection does
          // not clear the cache again. If the retry fails, null is returned.
          connection.getCacheStore().put("ShouldWeResetTheCache", "No");

          table = OperatorUtils.findTable(connection, null, schema, tb, true, true);
        }
      }
      catch(Exception ix) {

      }
    }

    return table;
  }
    
}
