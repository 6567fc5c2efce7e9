package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Represents delimited text as meta record streams, optionally with headers.
 */
public class QueryResultHandler implements RecordSource, RecordProcessor, RequestHandler {

    protected ActionContext context;
    protected Connection connection;
    protected RequestHandler reader;
    protected boolean finished;
    protected Exception error;
    protected QueryOptions options;

    /**
     * Counts characters already written to the debug log. Logging stops once this passes 2097152.
     */
    private int debugCharCount = 0;
    private int columnIndex = 0;
    private int rowCount = 0;
    private int rowNumber = 0;
    private int rowsProcessed = 0;
    private Vector row;
    private HashMap columnMap;
    private boolean readingHeader;
    private String[] columnNames = null;
    private int nextRowIndexCol = -1;
    private boolean[] decimalColumns;
    private int rowNumberCol = -1;
    private boolean headerOnly = false;
    private int extraColumn = -1;
    private boolean valueSeen;
    private StorageProvider executor;
    private int headerColCount = -1;
    private int fieldCount = 0;

    @Override
    public void execute(ActionContext context) throws CollectorException {
        this.context = context;
        connection = (Connection) this.context.getAttribute("connection");
        try {
            run();
        } catch (CollectorException e) {
            throw e;
        } catch (Exception ex) {
            throw new CollectorException("500", Strings.getMessage(ex));
        }
    }

    public void run() throws Exception {
        initColumns();

        executeQuery();

        // flushEmpty runs after the parse so it can see the final row count.
        flushEmpty();

        if (error != null)
            throw new CollectorException("300", Strings.getMessage(error));
    }

    protected void executeQuery() throws Exception {
        FileListingRequest session = new FileListingRequest(this.context, this.context.getSettings(), options.uri);
        session.setHandler(this);
        executor = ProviderRegistry.getInstance().getProvider(session);
        StorageItem item = new StorageItem(session.getProtocol(), session.getPath());
        try {
            executor.read(item);
        } finally {
            executor.close();
        }

        finish();
    }

    public void finish() {
        if (reader != null)
            try {
                reader.finish();
            } catch (Exception e) {
                // Ignore
            }
        finished = true;
    }

    @Override
    public void addValue(String data) {
        fieldCount++;
        this.valueSeen = true;
        // A field is treated as null if it is empty and PushEmptyValuesAsNull is set, or if it
        // appears in the comma-separated NullValues list.
        boolean isNull = (options.emptyAsNull && data.length() == 0)
                || (!Strings.isNullOrEmpty(options.nullValues) && Strings.contains(Strings.split(options.nullValues, ","), data));

        if (readingHeader) {
            // With a header row, null-like names are kept as text so that every column still
            // gets a name.
            if (!options.header && isNull) {
                data = null;
            }
            row.add(data);
        } else {
            if (isNull) {
                data = null;
            }
            // Fields beyond the prepared row width are dropped silently.
            if (columnIndex < row.size()) {
                row.setElementAt(stripNonNumeric(data), columnIndex);
                columnIndex++;
            }
        }
    }

    @Override
    public void endRow() {
        boolean rowComplete = true;

        // With a header and IgnoreIncompleteRows, a data row whose field count differs from the
        // header is counted but not emitted.
        if (options.header && options.ignoreIncompleteRows && fieldCount != headerColCount) {
            rowComplete = false;
        }

        fieldCount = 0;

        // With IgnoreBlankRows, a row that had no fields at all is skipped before any counters
        // change.
        if (options.ignoreBlankRows && !this.valueSeen)
            return;

        this.valueSeen = false;

        columnIndex = 0;
        rowsProcessed++;

        // manages the stop and skip counts
        if (options.limit != -1 && this.rowCount > options.limit + options.skipTop) {
            this.finished = true;
            executor.cancel();
            return;
        } else if (options.skipTop != 0 && rowsProcessed <= options.skipTop) {
            row.clear();
            return;
        } else if (readingHeader) {
            try {
                if (readHeader())
                    return;
            } catch (CollectorException e) {
                error = e;
                return;
            }
        }

        rowCount++;

        // headerOnly makes exactly one row be swallowed after the header; the limit check then
        // drops any row over the limit.
        if (headerOnly || (options.limit != -1
                && rowCount > options.limit)) {
            headerOnly = false;
            return;
        }

        rowNumber++;

        try {
            if (rowComplete) {
                emitRow();
            }
        } catch (Exception e) {
            error = e;
        }

        // A fresh vector is allocated for every row because the previous one was handed to the
        // event.
        row = new Vector(columnMap.size());
        row.setSize(columnMap.size());
    }

    @Override
    public String getSourceName() {
        return null;
    }

    public void close() {
        finish();
    }

    @Override
    public void write(char[] info, int start, int length) throws Exception {
        this.reader.write(info, start, length);
        logCharData(info, start, length);
    }

    /**
     * Reads the configuration, creates the parser and initializes the
     * column structures.
     *
     * @throws CollectorException Indicates an error in the configuration
     */
    private void initColumns() throws CollectorException {

        options = QueryOptions.create(this.context, this.context.getSettings(), this.connection);

        if (options.fixedLength) {
            List columns = options.schema.getColumns();
            int[] sizes = new int[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                Event tableColumn = (Event) columns.get(i);
                sizes[i] = Strings.parseInt(tableColumn.getValue("columnsize"), 0);
            }
            reader = new FixedWidthParser(this, sizes, options.trimSpaces);
        } else {
            reader = new CsvParser(this, options.delimiter, options.trimSpaces, options.quoteChar);
            ((CsvParser) reader).setEscapeChar(options.escapeChar);
            ((CsvParser) reader).setSkipComments(options.skipComments);
            ((CsvParser) reader).setRowDelimiter(options.rowDelimiter);
            ((CsvParser) reader).setMaxCellLength(options.maxCellLength);
        }

        debugCharCount = 0;
        columnMap = new HashMap();
        row = new Vector();

        readingHeader = true;
        valueSeen = false;

        // initialize from the row schema, not the header.

        int columnCount = this.context.getSettings().countValues("colname");
        columnNames = new String[columnCount];
        decimalColumns = new boolean[columnCount];

        for (int i = 0; i < columnCount; i++) {
            columnNames[i] = this.context.getSettings().getValue("colname", i);
            String ct = this.context.getSettings().getValue("datatype", i);
            // Columns typed "decimal" have their values filtered through stripNonNumeric.
            if (!Strings.isNullOrEmpty(ct) && Strings.matches(ct, "decimal")) {
                decimalColumns[i] = true;
            }
        }
    }

    /**
     * Outputs an empty row if the query result was empty, depending on
     * the pushempty setting.
     *
     * @throws CollectorException Indicates a serious problem recording the event
     */
    private void flushEmpty() throws CollectorException {
        if (this.rowCount == 0 && columnMap.size() > 0
                && Strings.toBoolean(this.context.getValue("pushempty"), false)) {

            // build an empty row
            Vector emptyRow = new Vector();
            emptyRow.setSize(columnMap.size());
            for (int i = 0; i < columnMap.size(); i++) {
                emptyRow.set(i, "");
            }

            this.context.getEvent().setRow(columnMap, emptyRow);
            this.context.commit();
        }
    }

    /**
     * Reads the column schema information from the configured table.
     *
     * @return <code>true</code>
     * @throws CollectorException Indicates that a serious processing error occurred
     */
    private boolean readColumnTypes() throws CollectorException {
        List columns = options.schema.getColumns();
        Event[] columnEvents = (Event[]) columns.toArray(new Event[0]);
        decimalColumns = java.util.Arrays.copyOf(decimalColumns, Math.max(decimalColumns.length, columnEvents.length));
        Event tableColumn;
        int index = 0;
        for (int i = 0; i < columnEvents.length; i++) {
            tableColumn = columnEvents[i];
            if (Strings.matches(tableColumn.getValue("DataTypeName"), "currency"))
                decimalColumns[i] = true;
            // Columns are indexed by their order in the table schema, not by header order.
            columnMap.put(tableColumn.getValue("ColumnName"), index++);
        }
        if (options.header) {
            prepareRow(true);
            return true;
        }
        return true;
    }

    /**
     * Prepares the row data structure with columns, if necessary. If the
     * number of columns has changed, this sizes the row data structure.
     *
     * @param force Indicates that the row data structure should always be
     *              resized.
     */
    private void prepareRow(boolean force) {
        // The "rows@next" column is added only once, after all real columns, and stays at that
        // index.
        if (options.paging && !columnMap.containsKey("rows@next")) {
            nextRowIndexCol = columnMap.size();
            columnMap.put("rows@next",
                    nextRowIndexCol);
        }
        if (force) {
            row = new Vector(columnMap.size());
            row.setSize(columnMap.size());
        }
    }

    /**
     * Names are compared case-insensitively. Duplicates get a counter suffix, so "A","a","A"
     * become "A","a1","A2". When ignore is set, blank names become "Col<i>".
     */
    private void dedupeHeaders(Vector row, boolean ignore) {
        HashMap names = new HashMap();

        for (int i = 0; i < row.size(); i++) {
            String value = "";

            if (ignore)
                value = "Col" + i;

            if (!Strings.isNullOrEmpty((String) row.get(i)))
                value = (String) row.get(i);

            String name = value;
            int count = 0;
            for (; !Strings.isNullOrEmpty(name) && names.containsKey(name.toLowerCase()); name = value + count) {
                count++;
            }
            names.put((name).toLowerCase(), "");
            row.set(i, name);
        }
    }

    /**
     * Interprets the top row of the data as a header if configured. This
     * creates a map of names to column indices to allow processing of the event
     * structure.
     *
     * @return <code>true</code> if the current row should not be emitted,
     * <code>false</code> otherwise
     * @throws CollectorException Indicates an error with the configuration
     */
    private boolean readHeader() throws CollectorException {
        // The header is handled only once; after the first call this always returns false.
        if (!readingHeader) {
            return false;
        } else {
            readingHeader = false;
        }

        if (options.schema != null
                && options.schema.getColumns().size() > 0) {
            headerColCount = row.size();
            if (readColumnTypes()) {
                prepareRow(false);

                return options.header || options.schema.isColNameHeader();
            } else {
                prepareRow(true);
                return true;
            }
        }

        // The first row is used as column names, and the extra and RowNumber columns are appended
        // after it.
        if (options.header) {
            headerColCount = row.size();
            dedupeHeaders(row, options.includeEmptyHeaders);
            for (int i = 0; i < row.size(); i++) {
                String columnName = options.trimSpaces ? Strings.trim((String) row.get(i)) : (String) row.get(i);
                columnMap.put(columnName, i);
            }

            if (options.includeResourceColumn) {
                extraColumn = columnMap.size();
                columnMap.put(options.resourceColumn, extraColumn);
            }

            if (options.rowNumbers) {
                rowNumberCol = columnMap.size();
                columnMap.put("RowNumber", rowNumberCol);
            }

            prepareRow(true);
            return true;
        }

        // Without a header row, the values are named by the row schema, else Col0, Col1...
        List names = java.util.Arrays.asList(columnNames);
        List headers = new ArrayList();
        for (int i = 0; i < row.size(); i++) {
            headers.add("Col" + i);
        }

        if (names.size() == 0)
            names = headers;

        for (int i = 0; i < names.size(); i++) {
            String columnName = (String) names.get(i);
            int columnPosition = i;
            columnMap.put(columnName, columnPosition);
            if (options.rowNumbers && Strings.matches(columnName, "RowNumber")) {
                rowNumberCol = columnPosition;
            }
        }

        if (options.includeResourceColumn) {
            extraColumn = columnMap.size();
            columnMap.put(options.resourceColumn, extraColumn);
        }

        prepareRow(false);

        return false;
    }

    /**
     * Emits one row of meta data to the event system.
     *
     * @throws CollectorException Indicates a serious problem writing the data
     */
    private void emitRow() throws CollectorException {
        Event result = this.context.getEvent();

        if (options.paging) {
            // Grows the row so the appended synthetic columns fit before they are set.
            if (columnMap.size() > row.size()) {
                row.setSize(columnMap.size());
            }
            row.set(nextRowIndexCol, String.valueOf(rowCount));
        }

        if (options.includeResourceColumn && extraColumn != -1) {
            if (columnMap.size() > row.size()) {
                row.setSize(columnMap.size());
            }

            row.set(extraColumn, options.uri);
        }

        if (options.rowNumbers && rowNumberCol != -1) {
            row.set(rowNumberCol, String.valueOf(rowNumber));
        }

        result.setRow(columnMap, row);
        this.context.commit();
    }

    /**
     * Removes non-numeric chars in decimal columns.
     */
    private String stripNonNumeric(String value) {
        if (value == null)
            return value;
        // The length guard covers rows wider than the schema, whose extra columns have no decimal
        // flag.
        if (decimalColumns.length > columnIndex
                && decimalColumns[columnIndex])
            value = value.replaceAll("[^\\d-.,]+", "");
        return value;
    }

    private void debugLog(String message) {
        connection.getLogger().log(3, "", "\r\n" + message);
    }

    private void logCharData(char[] info, int start, int length) {
        if (debugCharCount < 2097152 && options.verbosity >= 3) {
            debugLog("Current buffer data:");
            debugLog(new String(info, start, length));
            // Adds the full buffer length rather than the logged length, so the limit may be
            // reached sooner than the text written would suggest.
            debugCharCount = debugCharCount + info.length;
        }
    }

    public int getRowsProcessed() {
        return rowsProcessed;
    }
}
