/*
 * Generates a schema file for one table and hands it back in one of three ways. execute checks the
 * createschema feature, and checks diskio only when a FileName is given, then calls buildSchema.
 * buildSchema loads the table schema and columns from the connection and renames the schema after
 * the file's base name. It also gathers rsdattr: inputs as extra attributes and passes all of
 * these to OperatorUtils.buildSchemaText. The text goes to FileName if set, else to the FileStream
 * output stream, else back base64-encoded in filedata. After that, result is set to success and
 * context.push() is called.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.OutputStream;

public class CreateSchemaOperation2 implements ResultListener {

	public static final String catalogNameParam = "CatalogName";
	public static final String schemaNameParam = "SchemaName";
	public static final String tableNameParam = "TableName";
	public static final String fileNameParam = "FileName";
	public static final String simplifyNamesParam = "SimplifyNames";
	public static final String getOpParam = "GetOp";
	public static final String postOpParam = "PostOp";
	public static final String mergeOpParam = "MergeOp";
	public static final String deleteOpParam = "DeleteOp";
	public static final String getDeletedOpParam = "GetDeletedOp";
	public static final String rsdAttrPrefix = "rsdattr:";
	public static final String useSimpleNamesParam = "UseSimpleNames";
	public static final String apiVersion = "20";

	@Override
	public String getDescription() {
		return
				"<rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table.\">\r\n" +
						"  <input name=\"TableName\"       desc=\"The name of the table.\" required=\"True\"/>\r\n" +
						"  <input name=\"FileName\"        desc=\"The full file path and name of the schema to generate. If not set the FileData output is used instead.\" />\r\n" +
						"  <input name=\"FileStream\"      desc=\"OutputStream to write the created schema.\"  streamoutput=\"true\"  />\r\n" +
						"  <input name=\"SimplifyNames\"   desc=\"Whether to output simple names for columns or not. Default is to simplify.\"/>\r\n" +
						"  <input name=\"GetOp\"           desc=\"The name of the op used for executing a get.\"/>\r\n" +
						"  <input name=\"PostOp\"          desc=\"The name of the op used for executing an insert.\"/>\r\n" +
						"  <input name=\"MergeOp\"         desc=\"The name of the op used for executing an update.\"/>\r\n" +
						"  <input name=\"DeleteOp\"        desc=\"The name of the op used for executing a delete.\"/>\r\n" +
						"  <input name=\"GetDeletedOp\"    desc=\"The name of the op used for executing a getdeleted.\"/>\r\n" +
						"  <output name=\"Result\"         desc=\"Returns Success or Failure.\"/>\r\n" +
						"  <output name=\"FileData\"       desc=\"The generated schema encoded in base64. Only returned if FileName is not set.\"/>\r\n" +
						"</rsb:info>";
	}

	@Override
	public void execute(ActionContext context) throws CollectorException {
		// The same context object "connection" is read here as a Connection and in buildSchema as
		// ConnectionParameters.
		Connection conn = (Connection) context.getObject("connection");
		conn.checkFeature("createschema", "CreateSchema");
		String fileName = context.getValue("FileName");
		if (!Strings.isEmpty(fileName))
			conn.checkFeature("diskio", "CreateSchema");
		OutputStream outFile = (OutputStream) context.getObject("stream:FileStream");
		String data = buildSchema(context);
		if (!Strings.isEmpty(fileName)) {
			FileUtils.writeFile(context, data, fileName, 2, false);
		} else if (outFile != null) {
			// The caller's stream is closed in finally whether or not the write succeeds. Errors
			// from close are ignored, while a write failure becomes a 500 CollectorException.
			try {
				outFile.write(Strings.toBytes(data));
			} catch (IOException ex) {
				throw new CollectorException("500", Strings.errorMessage(ex));
			} finally {
				try { outFile.close(); } catch (Exception ex) {}
			}
		} else {
			context.setOutput("filedata", Strings.encodeBase64(data));
		}
		context.setOutput("result", "success");
		context.push();
	}

	private String buildSchema(ActionContext context) throws CollectorException {
		ConnectionParameters connParams = (ConnectionParameters) context.getObject("connection");
		// Empty catalog and schema inputs are passed on as null rather than as empty strings.
		String catalogName = Strings.defaultIfEmpty(context.getValue(catalogNameParam), null);
		String schemaName = Strings.defaultIfEmpty(context.getValue(schemaNameParam), null);
		String tableName = context.getValue(tableNameParam);
		// The _ignore_generateschemafiles property is set to true only while the schema and
		// columns load, then set back to false. It is also reset if loading throws.
		try { connParams.setProperty("_ignore_generateschemafiles", "true"); } catch (Exception ex) {}
		TableSchema arcRSD;
		Column[] columns;
		try {
			arcRSD = OperatorUtils.loadSchema(connParams, catalogName, schemaName, tableName, true, false);
			arcRSD = withFileName(arcRSD, context.getValue(fileNameParam));
			columns = OperatorUtils.getColumns(connParams, null, schemaName, tableName);
		} finally {
			try { connParams.setProperty("_ignore_generateschemafiles", "false"); } catch (Exception ex) {}
		}
		Event attrs = context.createEvent();
		// Each input named with the rsdattr: prefix becomes an attribute without the prefix. For
		// example, rsdattr:title=Orders sets attribute title to Orders.
		for (String name : context.getInputs().find(rsdAttrPrefix + "*")) {
			attrs.setAttribute(name.substring(rsdAttrPrefix.length()), context.getValue(name));
		}
		// Names are simplified only when both the SimplifyNames input and the connection's
		// UseSimpleNames property are true. Each defaults to true when missing, so setting either
		// one to false turns simplification off.
		boolean simplifyNames = Strings.toBoolean(context.getValue(simplifyNamesParam), true);
		if (simplifyNames) {
			simplifyNames = Strings.toBoolean(connParams.getProperty(useSimpleNamesParam), true);
		}
		return OperatorUtils.buildSchemaText(arcRSD, columns, attrs, context.getValue(getOpParam),
				context.getValue(postOpParam), context.getValue(mergeOpParam),
				context.getValue(deleteOpParam), context.getValue(getDeletedOpParam),
				simplifyNames);
	}
	/**
	 * Returns a new schema named after the base name of fileName, keeping the catalog, schema,
	 * title, description, operations and attributes. An empty fileName returns the schema
	 * unchanged, and any exception while building the new one also falls back to the original.
	 */
	public TableSchema withFileName(TableSchema arcRSD, String fileName) {
		if (Strings.isEmpty(fileName)) {
			return arcRSD;
		}
		try {
			String name = Strings.baseName(fileName);
			return TableSchema.create(arcRSD, arcRSD.getCatalog(),
					arcRSD.getSchema(),
					name,
					arcRSD.getTitle(),
					arcRSD.getDescription(),
					arcRSD.getOperations(),
					arcRSD.getAttributes());
		} catch (Exception e) {
			return arcRSD;
		}
	}
}
