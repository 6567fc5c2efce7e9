package ZalnoRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared state and helpers for SharePoint bulk insert, update and delete operations driven by a
 * parsed query.
 */
public class SharePointBulkBase {
	protected Vector rows = new Vector();
	protected ActionContext context = null;
	protected Event values = null;
	protected Connection connection = null;
	protected ParamValues parameters;
	protected ParsedStatement query = null;
	protected SharePointQueryBuilder helper;
	public final static String VERSION_VIEW_FIELD = "isversionview";
	public final static String ORIGINAL_TABLE_NAME_FIELD = "originaltablename";
	public final static String ORIGINAL_TABLE_ID_FIELD = "originaltableid";
	protected final static String SUBSITE_SUFFIX = "_subsite";
	protected static final String DATA_SOURCE_TYPE_KEY = "other:datasourcedatatype";
	protected static final String FROM_BASE_TYPE_KEY = "other:frombasetype";
	protected static final String DISPLAY_NAME_KEY = "other:displayname";
	protected static final String FILTERABLE = "Filterable";
	protected static final String VERSIONS_SUFFIX = "_Versions";

	private final static String UPDATE_RESULT_XPATH = "/Envelope/Body/UpdateListItemsResponse/UpdateListItemsResult/Results/Result";

	/**
	 * Must run before executeBulk; it fills context, values, connection, query and helper.
	 * Equality filters from the WHERE clause are copied into values, so a later setting of the
	 * same name overrides them.
	 */
	protected void init(ActionContext context) throws CollectorException {
		// Setup
		this.context = context;
		values = context.getSettings();
		// Read connection settings
		StringUtils.applyConfig(context.getConnection(), values, false);
		connection = (Connection) context.getObject("connection");
		query = (ParsedStatement) context.getObject("query");
		parameters = (ParamValues) context.getObject("parameters");

		helper = new SharePointQueryBuilder();

		SharePointConnectionConfig.applyConnectionSettings(context, values, connection);

		SharePointBulkBase.applyEqualityFilters(query, values);
		values.set("preauthenticate", "true");
	}

	/**
	 * Perform a bulk operation (single or multi update/delete/insert)
	 */
	protected boolean executeBulk(String operationName, ActionOptions options) throws CollectorException {
		boolean executed = false;
		QueryBlock block = null;
		String bulkOperation = "";

		if (operationName.equals("spsUpdate")) {
			bulkOperation = "update";
			if (!StringUtils.isEmpty(((UpdateOptions) options).values.get("continueonerror"))) {
				values.set("continueonerror", ((UpdateOptions) options).values.get("continueonerror"));
			}
			block = query.getUpdate().getBlock();
		} else if (operationName.equals("spsDelete")) {
			bulkOperation = "delete";
			if (!StringUtils.isEmpty(((DeleteOptions) options).values.get("continueonerror"))) {
				values.set("continueonerror", ((DeleteOptions) options).values.get("continueonerror"));
			}
			block = query.getDelete().getBlock();
		} else if (operationName.equals("spsInsert")) {
			bulkOperation = "insert";
			if (!StringUtils.isEmpty(((InsertOptions) options).values.get("continueonerror"))) {
				values.set("continueonerror", ((InsertOptions) options).values.get("continueonerror"));
			}
			block = query.getInsert().getBlock();
		}

		if (block != null) {
			executed = true;
			boolean useDisplayNames = StringUtils.getBoolean(connection.getSetting("UseDisplayNames"), false);
			String prefix = "";

			// Get the name of the temporary table holding the rows
			String tempTable = block.getTableName();

			if (tempTable.equals("")) {
				throw new SourceRuntimeException("Unable to determine the name of the temporary table used to perform the bulk operation!");
			}

			// Get the list name
			String tableName = query.getBlock().getTableName();
			// Keys are lowercased column names, so row columns are looked up case-insensitively.
			Hashtable columns = getColumnMap(query.getBlock().getNameNode());

			// Get a reader
			DataReader dr = connection.getReader();

			// Read the rows from the temporary table
			Event[] rset;
			try {
				rset = dr.readRows(tempTable);
			} catch (Exception e) {
				throw new CollectorException("", ExceptionUtils.wrap(e));
			}

			try {
				// Swaps the list name for its internal table name when the table list knows it;
				// otherwise the name is used as given.
				RecordSetFilter rsf = new RecordSetFilter(this.connection.open(null, null, null));
				if (rsf.contains(tableName)) {
					tableName = rsf.lookup(tableName, "internaltablename");
				}
			} catch (Exception ex) {
				throw SharePointMessages.formatError("SharePoint Exception", ExceptionUtils.wrap(ex));
			}

			values.set("List", tableName);
			values.set("ItemCount", rset.length + "");

			// build the list items message
			String columnName;
			Vector addedColumnNames = new Vector();

			// Build the MultiColumn Environment
			for (int i = 0; i < rset.length; i++) {
				Event row = rset[i];
				// Every column of every row must be a known table column, or the whole operation
				// fails before anything is sent.
				for (int j = 0; j < row.getAll("*").length; j++) {
					columnName = row.getAll("*")[j].toString().toLowerCase();
					ColumnInfo colInfo = (ColumnInfo) columns.get(columnName);
					if (colInfo == null) {
						throw new SourceRuntimeException("The '" + columnName + "' column is not found in table.");
					}
					// keep a referance so we know the order of the passed
					// fields. Do not pass the same field twice.
					if (!addedColumnNames.contains(colInfo.columnName.toLowerCase())) {
						// Field indexes follow first appearance across all rows, so the field list
						// has no duplicates even when rows repeat columns.
						values.setIndexed("fieldname", colInfo.columnName, addedColumnNames.size());
						values.setIndexed("format", colInfo.formatCode + "", addedColumnNames.size());
						addedColumnNames.add(colInfo.columnName.toLowerCase());
					}
					String attrName = "attr_" + colInfo.columnName.toLowerCase();
					String attrValue = row.get((useDisplayNames) ? columnName : colInfo.columnName);
					// The null marker is sent as an empty value.
					if (Markers.NULL_VALUE.equals(attrValue)) {
						values.setIndexed(attrName, "", i);
					} else {
						values.setIndexed(attrName, attrValue, i);
					}
				}
			}
			/*
			 * Clear the buffered rows.
			 */
			rows.clear();

			if (bulkOperation.equals("insert")) {
				ActionExecutor ae = (ActionExecutor) context;
				ae.execute(new AddListItemsOperation(), values, options);
			} else if (bulkOperation.equals("update")) {
				// Update and delete take their item ids from the row values; itemid is only set so
				// the operation finds a value present.
				values.set("itemid", "placeholder");
				ActionExecutor ae = (ActionExecutor) context;
				ae.execute(new UpdateItemsOperation(), values, options);
			} else if (bulkOperation.equals("delete")) {
				values.set("itemid", "placeholder");
				ActionExecutor ae = (ActionExecutor) context;
				ae.execute(new UpdateListItemsOperation(), values, options);
			}
		}
		return executed;
	}

	/**
	 * Find all columns associated with the table.
	 * 
	 * @return Hashtable
	 */
	protected Hashtable getColumnMap(StatementNode tableNameNode) throws CollectorException {
		Hashtable table = new Hashtable();
		String catalog = tableNameNode.getCatalog();
		String schema = tableNameNode.getSchema();
		String tableName = tableNameNode.getTable();

		try {
			for (Column column : OperatorUtils.getColumns((ConnectionParameters) connection, catalog, schema, tableName)) {
				String colName = column.getColumnName();
				String intColName = column.getProperty("internalcolumnname");
				ColumnInfo colInfo = this.new ColumnInfo(intColName, column.getSize());
				table.put(colName.toLowerCase(), colInfo);
			}
		} catch (Exception ex) {
			throw SharePointMessages.formatError("SharePoint Exception", ExceptionUtils.wrap(ex));
		}
		return table;
	}

	/**
	 * Keeps the text up to and including the first ";#", dropping what follows; e.g. "12;#Smith"
	 * becomes "12;#". Null or empty input is returned unchanged.
	 */
	protected String stripLookupSuffix(String name) throws CollectorException {
		if (StringUtils.isEmpty(name)) {
			return name;
		}

		int suffix = name.indexOf(";#");
		if (suffix >= 0) {
			name = name.substring(0, suffix + 2); // keep everything up to and including ';#'
		}

		return name;
	}

	class ColumnInfo {
		public String columnName;
		public Integer formatCode;

		public ColumnInfo(String columnName, int formatCode) {
			this.columnName = columnName;
			this.formatCode = formatCode;
		}
	}

	/**
	 * Returns the text after the last slash, e.g. "sites/a/Docs" gives "Docs"; a path with no
	 * slash is returned whole.
	 */
	protected static String lastPathSegment(String path) throws CollectorException {
		if (path.contains("/")) {
			path = path.substring(path.lastIndexOf('/') + 1, path.length());
		}
		return path;
	}

	/**
	 * Returns the text before the last slash, e.g. "sites/a/Docs" gives "sites/a"; empty or
	 * slash-free input gives "".
	 */
	protected static String parentPath(String path) {
		if (StringUtils.isEmpty(path) || !path.contains("/")) {
			return "";
		} else {
			return path.substring(0, path.lastIndexOf("/"));
		}
	}

	/**
	 * Used to update a given item.
	 * 
	 * @param context
	 *            The ActionContext
	 * @param library
	 *            The library containing the item
	 * @param updateValues
	 *            A hashtable with fields to update
	 * @param itemId
	 *            The ID of the row to update
	 * @throws CollectorException
	 */
	protected static void updateItem(ActionContext context, String library, Hashtable<String, String> updateValues, String itemId) throws CollectorException {
		try {
			Event settings = SettingsFactory.create();

			String tableName = lastPathSegment(library);

			// Set up the Update operation
			settings.set("operationname", "spsUpdate");
			settings.set("ID", itemId);
			settings.set("library", library);
			settings.set("table", tableName);

			// Build the query
			SqlBuilder qb = SqlBuilder.forDialect("Sqlite");
			qb.setVisitor((ExpressionVisitor) new SqlExpressionVisitor(null));
			StatementNode tableNameNode = new StatementNode(tableName);
			NodeList columnNodes = new NodeList();

			Enumeration keys = updateValues.keys();
			while (keys.hasMoreElements()) {
				String fieldName = (String) keys.nextElement();
				String value = updateValues.get(fieldName);

				// Set the field name to corresponding value in the provided hashtable
				// These get passed into the code below
				settings.set(fieldName, value);

				// Add query field values
				columnNodes.add(new TableReference(fieldName, new ColumnReference(new TypedValue(ValueType.STRING, value))));
			}

			// Set the Table value of the query
			qb.setTable(tableNameNode);
			// Set the Values (columns to update) of the query
			qb.setValues(columnNodes);
			// Build the Where clause
			qb.setWhere(new BinaryPredicate(new TableReference("ID"), Operator.EQUAL, new ColumnReference(new TypedValue(ValueType.STRING, itemId))));

			String updateQuery = qb.build();
			context.setParameter("query", ParsedStatement.parse(updateQuery));

			ActionExecutor executor = (ActionExecutor) context;
			UpdateOptions options = new UpdateOptions();
			executor.execute(options, settings);
		} catch (Exception ex) {
			throw SharePointMessages.formatError("SharePoint Exception", ExceptionUtils.wrap(ex));
		}
	}

	/**
	 * A value starting with <VALUES> is read as an XML list of Value elements; any other non-empty
	 * value is a single item. Empty input gives an empty array.
	 */
	protected static String[] splitValues(ActionContext context, String original) throws CollectorException {
		if (StringUtils.isEmpty(original)) {
			return new String[0];
		}
		if (StringUtils.trim(original).startsWith("<VALUES>")) {
			XmlValueReader reader = new XmlValueReader(context);
			reader.parse(original, (Hashtable) null, "/VALUES/Value", true);
			ArrayList items = reader.getItems();
			int count = items.size();
			String[] results = new String[count];
			for (int i = 0; i < count; i++) {
				Event e = (Event) items.get(i);
				String value = e.get("_");
				results[i] = value;
			}
			return results;
		}
		return new String[] { original };
	}

	/**
	 * Makes a unique name for a given column name in batch operations.
	 * 
	 * @param fieldName
	 *            The name of the field being processed
	 * @param fieldNames
	 *            A hashtable of already processed field names
	 * @return The field name, or an incremented version of it if a similar one was already found.
	 */
	protected static String uniqueName(String fieldName, Hashtable fieldNames) {
		String baseFieldName = fieldName;

		// Ensure that attributes are unique
		if (fieldNames.containsKey(baseFieldName)) {
			// The stored count is the number of times the name has been seen. The first use keeps
			// the name; repeats get a number, e.g. Title, Title2, Title3.
			int count = (Integer) fieldNames.get(fieldName);
			count++;
			fieldName = fieldName + count;

			fieldNames.remove(baseFieldName);
			fieldNames.put(baseFieldName, count);
		} else {
			fieldNames.put(fieldName, 1);
		}
		return fieldName;
	}

	/**
	 * Fetches a parameter based on the provided name.
	 * 
	 * @param context
	 *            The ActionContext
	 * @param paramName
	 *            The name of the parameter
	 * @return The object stored for the provided parameter.
	 * @throws CollectorException
	 */
	protected static Object getParameter(ActionContext context, String paramName) throws CollectorException {

		Object parameters = context.getObject("parameters");
		// The first parameter with a matching name wins; null is returned when none matches or no
		// parameter list is present.
		if (parameters != null && parameters instanceof ParamValues) {
			for (ParamValue p : (ParamValues) parameters) {
				if (StringUtils.equals(p.getName(), paramName)) {
					return p.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Write equality predicates (field = value) in the WHERE clause into ActionContext settings.
	 * 
	 * @param statement
	 *            The parsed query statement. Can be null.
	 * @param settings
	 *            The Event to receive field-value pairs from equality predicates.
	 */
	public static void applyEqualityFilters(ParsedStatement statement, Event settings) throws CollectorException {
		if (statement == null) {
			return;
		}

		QueryBlock block = statement.getBlock();
		if (block != null) {
			applyFilterNode(block.getRoot(), settings);
		}
	}

	/**
	 * Only field = literal predicates joined by AND are collected. OR branches are skipped
	 * entirely, since their values need not all hold.
	 */
	private static void applyFilterNode(TableRef tableRef, Event settings) throws CollectorException {
		if (tableRef instanceof BinaryPredicate) {
			BinaryPredicate predicate = (BinaryPredicate) tableRef;

			if (predicate.getOperator() == Operator.EQUAL) {

				if (predicate.getLeft() instanceof TableReference && predicate.getRight() instanceof Literal) {
					TableReference left = (TableReference) predicate.getLeft();
					Literal right = (Literal) predicate.getRight();
					String fieldName = left.getName();
					String fieldValue = right.getString("");
					settings.set(fieldName, fieldValue);
				}
			}
			return;
		} else if (tableRef instanceof LogicalExpression) {
			LogicalExpression logicalPredicate = (LogicalExpression) tableRef;

			if (logicalPredicate.getOperator() == LogicalOperator.And) {
				if (logicalPredicate.getLeft() instanceof TableRef) {
					applyFilterNode((TableRef) logicalPredicate.getLeft(), settings);
				}

				if (logicalPredicate.getRight() instanceof TableRef) {
					applyFilterNode((TableRef) logicalPredicate.getRight(), settings);
				}
			}
		}
	}
}
