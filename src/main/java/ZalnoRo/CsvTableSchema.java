/*
 * Produces column metadata for a CSV-backed table and commits it to the action context, one row at
 * a time. execute builds the TableSchema from the context name and the connection URI, and reads
 * the type options. It then branches on TypeDetectionScheme. "None" commits table metadata and
 * fetches one row only for its column names. "ColumnCount" makes generated names. Any other value,
 * "RowScan" by default, scans fetched rows through a ColumnBuilder. This object is passed as the
 * collector to context.fetch, and collectRow feeds each row to the detector or records names.
 * addColumnMetadata finishes by committing one row per collected column name.
 */
package ZalnoRo;

import java.util.ArrayList;

public class CsvTableSchema implements RecordProcessor, RowCollector {
    private ColumnBuilder typeDetector;
    private TableSchema table;
    private ArrayList<String> columnNames = new ArrayList<>();
    private boolean typeDetectionDisabled = false;
    private String detectionScheme;

    @Override
    public void execute(ActionContext context) throws CollectorException {
        table = TableSchema.create(context, context.getName(), ((Connection) context.getAttribute("connection")).getUri());
        TypeOptions options = new TypeOptions();
        options.setIgnoreTypes(context.getString("ignoreTypes"));
        String formats = context.getString("PreferredDateFormats");
        if (!StringUtils.isNullOrEmpty(formats)) {
            options.preferredDateFormats = Strings.split(formats, true, ";");
        }
        String culture = context.getString("culture");
        if (!StringUtils.isNullOrEmpty(culture)) {
            options.culture = culture;
        }
        detectionScheme = context.getString("TypeDetectionScheme");
        if (StringUtils.equalsIgnoreCase(Strings.defaultIfEmpty(detectionScheme, "RowScan"), "None")) {
            // With detection off, columnNames starts empty and is filled by collectRow while
            // addTableMetadata fetches rows.
            typeDetectionDisabled = true;
            addTableMetadata(context);
        } else if (StringUtils.equalsIgnoreCase(Strings.defaultIfEmpty(detectionScheme, "RowScan"), "ColumnCount")) {
            // Example: a ColumnCount of 3 yields Col0, Col1 and Col2. This path never calls
            // addTableMetadata and leaves typeDetector null.
            int columnCount = Strings.parseInt(context.getString("ColumnCount"), 10);
            for (int c = 0; c < columnCount; c++) {
                columnNames.add("Col" + c);
            }
        } else {
            // The detector must exist before addTableMetadata, because the rows it fetches are
            // passed to typeDetector.addColumnValue. buildNames can only run after that fetch.
            typeDetector = new ColumnBuilder(options);
            addTableMetadata(context);
            columnNames = typeDetector.buildNames();
        }
        addColumnMetadata(context, columnNames, context.getString("tablename"));
    }

    @Override
    public void collectRow(Event row) throws CollectorException {
        // The outer loop walks column positions, and the inner loop finds the name mapped to each
        // position. Values therefore reach the detector in column order rather than map order.
        // Example: indices {b:1, a:0} visit a, then b.
        for (int colNumber = 0; colNumber < row.getIndices().size(); colNumber++) {
            for (String internalName : row.getIndices().keySet()) {
                int index = row.getIndices().get(internalName);
                if (index == colNumber) {
                    if (!typeDetectionDisabled) {
                        typeDetector.addColumnValue(internalName, row.getValues().get(index));
                    } else {
                        columnNames.add(internalName);
                    }
                }
            }
        }
    }

    private void addTableMetadata(ActionContext context) throws CollectorException {
        // A blank table URI stops execution with error code 300 before any row is committed.
        if (Strings.isBlank(table.uri)) {
            throw new CollectorException("300", Strings.format("A table could not be found that matches [{0}]", context.getString("tablename")));
        }
        // When the schema already carries rows, each one is copied into a fresh context event
        // along with the table, schema, catalog and URI, then committed. The return skips
        // fetching.
        if (table.rowSource != null && table.rowSource.getEvents().size() > 0) {
            ArrayList<Event> rows = table.rowSource.getEvents();
            Connection connection = (Connection) context.getAttribute("connection");
            for (Event tableRow : rows) {
                Event evt = context.getEvent();
                for (String name : tableRow.getNames()) {
                    evt.set(name, tableRow.getValue(name));
                }
                evt.set("TableName", context.getString("TableName"));
                evt.set("BaseSchemaName", connection.getSchema());
                evt.set("BaseCatalogName", connection.getCatalog());
                evt.set("other:uri", table.uri);
                context.commit();
            }
            return;
        }
        fetchRows(context, new QueryResultHandler());
    }

    private void addColumnMetadata(ActionContext context, ArrayList<String> names, String tableName) throws CollectorException {
        // rowScan is false for both "None" and "ColumnCount". In those cases every column is typed
        // "string" and the null typeDetector is never called.
        boolean rowScan = StringUtils.equalsIgnoreCase(Strings.defaultIfEmpty(detectionScheme, "RowScan"), "RowScan");
        boolean includeResourceColumns = Strings.toBoolean(context.getString("IncludeResourceColumns"), false);
        Connection connection = (Connection) context.getAttribute("connection");
        String baseSchemaName = Strings.defaultIfEmpty(context.getString("SchemaName"), connection.getSchema());
        for (String colName : names) {
            // Null or empty names are skipped, so they produce no metadata row.
            if (!StringUtils.isNullOrEmpty(colName)) {
                context.setValue("ColumnName", this.table.escapeNames ? Strings.escapeName(colName) : colName);
                context.setValue("TableName", tableName.toLowerCase());
                context.setValue("BaseSchemaName", baseSchemaName);
                context.setValue("BaseCatalogName", connection.getCatalog());
                // Only a column named RowNumber, compared case-insensitively, is marked as a key.
                context.setValue("IsKey", StringUtils.equalsIgnoreCase(colName, "RowNumber") ? "true" : "false");
                String type = rowScan ? this.typeDetector.detectType(colName) : "string";
                // The detector's "unknown" type is reported as string, and its "currency" type as
                // decimal.
                if (StringUtils.equalsIgnoreCase(type, "unknown")) {
                    type = "string";
                }
                if (StringUtils.equalsIgnoreCase(type, "currency")) {
                    type = "decimal";
                }
                context.setValue("DataTypeName", type);
                context.setValue("Description", null);
                context.setValue("other:uri", context.getString("other:uri"));
                context.setValue("other:internalname", colName);
                // The resource column is flagged as schema-only and read-only only when
                // IncludeResourceColumns parses as true.
                if (includeResourceColumns && StringUtils.equalsIgnoreCase(colName, this.table.resourceColumn)) {
                    context.setValue("@isschema", "true");
                    context.setValue("Required", "false");
                    context.setValue("IsReadOnly", "true");
                    context.setValue("Description", "The URI of the CSV Resource.");
                }
                context.commit();
            }
        }
    }

    private void fetchRows(ActionContext context, QueryResultHandler handler) throws CollectorException {
        Event parms = context.createEvent();
        parms.set("TableName", context.getName());
        parms.set("pushempty", "true");
        // The limit is the table's limit when that is positive and detection is on. It is 1 when
        // detection is off, because only the first row's column names are needed. Otherwise no
        // limit is set.
        if (this.table.limit > 0 && !this.typeDetectionDisabled) {
            parms.set("limit", this.table.limit + "");
        } else if (this.typeDetectionDisabled) {
            parms.set("limit", "1");
        }
        context.fetch(handler, parms, this);
    }

    @Override // ZalnoRo.RecordProcessor
    public String getSourceName() {
        return null;
    }
}
