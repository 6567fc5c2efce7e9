/*
 * Answers SELECT queries on the table names listed in the PersistingInternalTables setting by
 * reading a CSV file named after the table inside the PersistingViewLocation directory, and passes
 * other queries and tables to the base connector. executeQuery() releases the previous reader,
 * records the table reference and view flag, makes sure the file exists with a header row through
 * getTableColumns(), and then prepare() opens a CsvRowReader on it. The tableRef field is shared
 * state: resolveViewLocation() builds the file path from it, so it must be set before that call.
 */
package ZalnoRo;

import java.util.ArrayList;

/**
 * Serves the views named in the list of internal-tables from files kept in the
 * directory set by the connection property PersistingViewLocation, so that
 * their data can be reused by later queries.
 *
 */
public class PersistingInternalTable extends ConnectorBase {
	private Connection connection;
	/**
	 * Reader returned by executeQuery() for a persisted table; null when no file was found or
	 * after release().
	 */
	private CsvRowReader viewTable;
	private int viewFlag;
	private StatementNode tableRef;

	public PersistingInternalTable(ConnectionParameters props, ConnectorBase icl) {
		super(props, icl);
		connection = (Connection) props;
	}

	public TableInfo findView(String catalog, String schema, String example) throws Exception {
		// Returns the first listed view whose isinternallypersisted attribute is true and whose
		// name matches ignoring case, or null.
		TableInfo[] result = listViews(catalog, schema, example, new String[] { "VIEW" });
		for (TableInfo mi : result)
			if (Strings.toBoolean(mi.getAttribute("isinternallypersisted"), false))
				if (Strings.equalsIgnoreCase(mi.getName(), example))
					return mi;
		return null;
	}

	@Override
	public TableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws Exception {
		RecordSetFilter filter = new RecordSetFilter();
		for (String type : types) {
			// Only the VIEW type yields entries; requests for other types alone give an empty
			// result.
			if (Strings.equalsIgnoreCase("VIEW", type)) {
				filter.addAll(listViews(catalog, schemaPattern, tableNamePattern, types));
			}
		}
		return filter.toArray();
	}

	@Override
	public Column[] getTableColumns(String catalog, String schemaPattern, String table) throws Exception {
		// Delegate metadata wins when available; reading it also creates the table's file with a
		// header row if the file is missing or empty.
		Column[] columns = tryTableMetadata(catalog, schemaPattern, table);
		if (columns != null) {
			return columns;
		}

		String[] tables = SettingsRegistry.instance.getStringArray(Setting.PersistingInternalTables);

		// A name that is not a persisted view is described by the base connector.
		if (findView(catalog, schemaPattern, table) == null) {
			return super.getTableColumns(catalog, schemaPattern, table);
		}

		for (String mi : tables) {
			if (Strings.equalsIgnoreCase(mi, table)) {
				// tableRef is swapped so that resolveViewLocation() points at this table's file,
				// and restored in finally so that a running query keeps its own table; the columns
				// come from the file's header.
				StatementNode savedTableRef = tableRef;
				tableRef = new StatementNode(catalog, schemaPattern, table, table);
				CsvRowReader tv = null;
				try {
					tv = new CsvRowReader(connection, resolveViewLocation(), 0, null);
					return tv.getColumns();
				} catch (Exception e) {
					// ignored; an uninitialized table is reported below
				} finally {
					tableRef = savedTableRef;
					if (tv != null) {
						tv.close();
					}
				}
			}
		}
		// Reached when the table is not in the setting or its file could not be read.
		throw new CollectorException("300", "Internal table [" + table + "] not yet initialized.");
	}

	private Column[] tryTableMetadata(String catalog, String schemaPattern, String table) {
		try {
			// Any exception becomes null, the same as no columns from the delegate, so the caller
			// falls back to the view checks and the file.
			Column[] columns = exportTableMetadata(catalog, schemaPattern, table);
			if (columns == null) {
				return null;
			}
			return columns;
		} catch (Exception e) {
			return null;
		}
	}

	private Column[] exportTableMetadata(String catalog, String schemaPattern, String table) throws Exception {
		Column[] columns = delegate.getTableColumns(catalog, schemaPattern, table);
		if (columns == null) {
			return null;
		}
		String outputFileName = OperatorUtils.filePath(connection.getProperty("PersistingViewLocation"), table);

		// The header row of column names is written only when the file is missing or empty, so
		// existing rows are kept.
		if (!Strings.fileExists(outputFileName) || Strings.fileLength(outputFileName)==0) {
			CsvDataWriter w = new CsvDataWriter();
			Event s = SettingsFactory.create();
			s.set("OutputStreamURI", outputFileName);
			w.initialize(s);
			ArrayList<String> l = new ArrayList<String>();
			for (Column columnInfo : columns) {
				l.add(columnInfo.getColumnName());
			}
			try {
				w.insert(l, null);
			} finally {
				w.close();
			}
		}
		return columns;
	}

	/**
	 * Check for a view that is allowed to be persisted and returns this as if it
	 * were a file.
	 */
	@Override
	public RowReader executeQuery(SqlParser query, ParamValues args, int contextOfUse) throws Exception {
		String[] tables = SettingsRegistry.instance.getStringArray(Setting.PersistingInternalTables);

		ParsedStatement parsed = query.getParsedStatement();
		// Only SELECT statements are served from files; every other statement, and a SELECT
		// without a primary table or with no setting, goes to the base connector.
		if (parsed.getRoot().getStatementType() == StatementType.SELECT) {
			// The reader of an earlier SELECT is let go, so that each SELECT reads its own table's
			// file as it is now.
			release();

			QueryBlock qb = parsed.getRoot().getQueryBlock();
			if (qb.getPrimaryTable() == null || tables == null) {
				return super.executeQuery(query, args, contextOfUse);
			}

			boolean persist = false;
			for (String mi : tables) {
				// Table names are matched against the setting ignoring case.
				if (Strings.equalsIgnoreCase(qb.getTableName(), mi)) {
					persist = true;
					break;
				}
			}
			if (persist==false) {
				return super.executeQuery(query, args, contextOfUse);
			} else {
				viewFlag = qb.getViewFlag();
				tableRef = qb.getPrimaryTable();
				
				if (viewTable == null) {
					// getTableColumns() runs here for its side effect of creating the file with
					// its header when the delegate knows the table; prepare() then opens the
					// reader only if the file exists, which the check below enforces.
					getTableColumns(qb.getPrimaryTable().getCatalog(),qb.getPrimaryTable().getSchema(),qb.getTableName());
					prepare();
				}
				if (viewTable == null) {
					throw new CollectorException("300",
							"Internal table [" + tableRef + "] not yet initialized.");
				}
				return (viewTable);
			}
		} else {
			return super.executeQuery(query, args, contextOfUse);
		}
	}

	@Override
	public void prepare() throws Exception {
		// The location is the filename property, else _connection, and for a persisted table the
		// file under PersistingViewLocation instead.
		String location = connection.getProperty("filename");
		if (Strings.isEmpty(location)) {
			location = connection.getProperty("_connection");
		}
		if (tableRef != null) {
			location = resolveViewLocation();
		}
		// No reader is opened for a missing file, leaving viewTable null; column metadata is
		// passed only when a table reference is set.
		if (location != null && Strings.fileExists(location)) {
			viewTable = new CsvRowReader(connection, location, viewFlag,
					tableRef == null ? null
							: tryTableMetadata(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getTable()));
		}
		super.prepare();
	}

	private String resolveViewLocation() throws CollectorException {
		String xviewLocation = connection.getProperty("PersistingViewLocation");
		// A location that is set but is not an existing directory is rejected; tableRef must be
		// non-null for the path built below.
		if (xviewLocation != null && (!Strings.exists(xviewLocation) || !Strings.isDirectory(xviewLocation))) {
			throw new CollectorException("CSVReadContext", Strings
					.format("Cannot find location or location is not a directory [{0}].", new String[] { xviewLocation }));
		}
		return OperatorUtils.filePath(xviewLocation, tableRef.getTable());
	}

	@Override
	public void release() throws Exception {
		if (viewTable != null) {
			viewTable.close();
		}
		viewTable = null;
		tableRef = null;
		// -1 is the reset value of the view flag until the next persisted SELECT sets it.
		viewFlag = -1;
	}

	private TableInfo[] listViews(String catalog, String schemaPattern, String view, String[] types) throws Exception {
		RecordSetFilter filter = new RecordSetFilter();
		if (delegate != null) {
			TableInfo[] v = delegate.getTables(catalog, schemaPattern, view, types);
			if (v != null) {
				for (TableInfo mi : v) {
					filter.add(mi);
				}
			}
		}

		// Every configured name is listed as a VIEW next to the delegate's tables; without the
		// setting, only the base connector's tables are returned.
		String[] tables = SettingsRegistry.instance.getStringArray(Setting.PersistingInternalTables);
		if (tables == null) {
			return super.getTables(catalog, schemaPattern, view, types);
		} else {
			for (String mi : tables) {
				filter.add(
						new TableInfo(catalog, schemaPattern, mi, "VIEW", null, null, false, null));
			}
			return filter.toArray();
		}
	}
}
