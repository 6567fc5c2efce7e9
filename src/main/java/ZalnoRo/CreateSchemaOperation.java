/*
 * Generates a schema document for one table and delivers it to a stream, a file or a base64
 * FileData output, then reports success. execute checks the connection's features and sets two
 * temporary connection properties while buildJob and collectTableRows gather the table and its
 * columns. A finally block restores those properties. The operation names handed to the generator
 * depend on the AggregateFiles property.
 */
package ZalnoRo;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>CreateSchemaOperation class.</p>
 *
 * Creates the schema of a table and writes it to the given stream, to a file or to the FileData output.
 */
public class CreateSchemaOperation extends AbstractOperation implements ResultListener {

  private static final String TABLE_NAME_KEY = "TableName";
  private static final String FILE_NAME_KEY = "FileName";
  private static final String URI_KEY = "URI";

  /**
   * <p>execute.</p>
   *
   * @param collector a {@link ActionContext} object.
   * @throws CollectorException if any.
   */
  @Override
  public void execute(ActionContext collector) throws CollectorException {
    initialize(collector);

    Connection connectionParameters = (Connection) collector.getAttribute("connection");
    connectionParameters.checkFeature("createschema", "CreateSchema");

    OutputStream stream = (OutputStream) collector.getAttribute("stream:FileStream");
    String tableName = collector.getInput(TABLE_NAME_KEY);
    String fileName = collector.getInput(FILE_NAME_KEY);
    //Writing to a file also needs disk access
    if (!Strings.isNullOrEmpty(fileName)) {
      connectionParameters.checkFeature("diskio", "CreateSchema");
    }
    // The temporary properties are set before the table and its columns are read from the
    // connection; failures are wrapped as 'Cannot create schema'.
    try {
      //Add 'true' value for 'ignore_generateschemafiles'
      connectionParameters.setProperty("_ignore_generateschemafiles", "true");
      //Set table name here
      connectionParameters.setProperty("_TableName", tableName);
    } catch (Exception ex) {
      throw ErrorFactory.create("", "Cannot create schema. {0}", new Object[]{Strings.errorMessage(ex)});
    }
    //Get the schema for this table
    TableInfo job;
    ColumnList columnsHelper;
    try {
      job = buildJob(tableName);
      columnsHelper = collectTableRows(connectionParameters, tableName);
    } finally {
      // This runs whether or not gathering succeeded, so the temporary flag and table name are
      // reset after the call.
      try {
        //Add 'false' value back for 'ignore_generateschemafiles'
        connectionParameters.setProperty("_ignore_generateschemafiles", "false");
        //Reset table name
        connectionParameters.setProperty("_TableName", "");
      } catch (Exception ex) {
        throw ErrorFactory.create("", "Cannot create schema. {0}", new Object[]{Strings.errorMessage(ex)});
      }
    }
    
    String createOp = null, updateOp = null, deleteOp = null;
    String defaultOp;
    // With AggregateFiles true only a default operation is named and create, update and delete
    // stay null; otherwise the Get, Add, Merge and Delete names are used.
    if (Strings.toBoolean(connectionParameters.getProperty("AggregateFiles"), false)) {
      defaultOp = "csvproviderCSVOPTIONSWRAPPER";
    } else {
      defaultOp = "csvproviderGet";
      createOp = "csvproviderAdd";
      updateOp = "csvproviderMerge";
      deleteOp = "csvproviderDelete";
    }
    Event parameters = collector.createEvent();
    // Taken from the rebuilt job, so it carries the URI resolved in buildJob.
    parameters.set("uri", job.getAttribute("other:uri"));
    String response = OperatorUtils.generateSchema(job, columnsHelper.getColumns(), parameters, defaultOp, createOp, updateOp, deleteOp, null, false);

    // The stream attribute takes precedence over a FileName input; with neither, the schema is
    // returned base64-encoded in FileData.
    if (stream != null) {
      try {
        stream.write(Strings.toBytes(response));
      } catch (Exception ex) {
        throw ErrorFactory.create("", "Cannot create schema. {0}", new Object[]{Strings.errorMessage(ex)});
      }
    } else if (Strings.isNullOrEmpty(fileName)) {
      collector.setOutput("FileData", Strings.encodeBase64(response));
    } else {
      FileUtils.writeFile(collector, response, fileName, 2, false);
    }

    // Reached only when no delivery step threw.
    collector.setOutput("result", "success");
    collector.push();
  }

  /**
   * Reads the inherited collector and providerProps fields rather than execute's parameter, so it
   * sees whatever they hold after execute's initialize call.
   */
  private TableInfo buildJob(String tableName) throws CollectorException {
    TableInfo job = OperatorUtils.resolveJob(collector, tableName, true);
    String uri = collector.getInput(URI_KEY);
    // A non-empty URI input wins over the provider's URI property, and the choice is then resolved
    // against the job's own other:uri value.
    uri = !Strings.isNullOrEmpty(uri) ? uri : providerProps.getValue(URI_KEY);
    uri = Strings.resolve(uri, job.getAttribute("other:uri"));

    // Flattens the attributes into alternating name and value, replacing only other:uri:
    // [other:uri, kind] becomes [other:uri, resolvedUri, kind, kindValue].
    List<Object> params = new ArrayList<Object>();
    String[] fields = job.getAttributeNames();
    for (String key : fields) {
      params.add(key);
      if (key.equals("other:uri")) {
        params.add(uri);
      } else {
        params.add(job.getAttribute(key));
      }
    }
    return new TableInfo(job.getCatalog(),
        job.getSchema(), job.getName(), job.getType(),
        job.getProperties(), job.getRemark(),
        job.isHidden(),
        params);
  }

  private ColumnList collectTableRows(ConnectionParameters connectionParameters, String tableName) throws CollectorException {
    ColumnList columnsHelper = new ColumnList();
    //Keep the columns of this table, skipping duplicates
    String filterTableNameLC = tableName.toLowerCase();
    for (Column columnInfo : OperatorUtils.getColumns(connectionParameters, null, null, tableName)) {
      if (columnInfo.getTable().toLowerCase().equals(filterTableNameLC)
          && !columnsHelper.contains(columnInfo.getColumnName(), columnInfo.getReference())) {
        columnsHelper.add(columnInfo);
      }
    }
    return columnsHelper;
  }

  /** {@inheritDoc} */
  @Override
  public String getDescription() {
    return "";
  }
}
