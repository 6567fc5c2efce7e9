package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Represents delimited text as meta record streams, optionally with headers.
 */
public class QueryResultHandler implements RecordSource, RecordProcessor, ElementListener, ContentHandler {

    protected ConnectionContext context;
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
    public void init(ConnectionContext context) throws CollectorException {
        this.context = context;
        connection = (Connection) this.context.h("connection");
        try {
            ConnectionInit init = new ConnectionInit(connection, this);
            init.b();
        } catch (CollectorException e) {
            throw e;
        } catch (Exception ex) {
            throw new CollectorException("500", Strings.a(ex));
        }
    }

    @Override
    public void b() throws Exception {
        initColumns();

        executeQuery();

        // flushEmpty runs after the parse so it can see the final row count.
        flushEmpty();

        if (error != null)
            throw new CollectorException("300", Strings.a(error));
    }

    @Override
    public List<Event> c() throws Exception {
        return null;
    }

    protected void executeQuery() throws Exception {
        StorageSession session = new StorageSession(this.context, this.context.c());
        session.a(this.reader);
        executor = ProviderRegistry.a().a(session);
        StorageItem item = new StorageItem(session.f(), session.g());
        try {
            executor.a(item);
        } finally {
            executor.a();
        }

        finish();
    }

    protected void finish() {
        if (reader != null)
            try {
                reader.b();
            } catch (Exception e) {
                // Ignore
            }
        finished = true;
    }

    @Override
    public void a(String data) {
        fieldCount++;
        this.valueSeen = true;
        // A field is treated as null if it is empty, if it equals "null", or if it appears in the
        // comma-separated list in options.ap, each depending on its own option.
        boolean isNull = (options.an && data.length() == 0)
                || (options.ao && Strings.s(data, "null"))
                || (!Strings.S(options.ap) && Strings.a(Strings.w(options.ap, ","), data));

        if (readingHeader) {
            // In the header row, options.P keeps null-like names as text so that every column
            // still gets a name.
            if (!options.P && isNull) {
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
    public void a() {
        boolean rowComplete = true;

        // When options.P and options.au are set, a data row whose field count differs from the
        // header is counted but not emitted.
        if (options.P && options.au && fieldCount != headerColCount) {
            rowComplete = false;
        }

        fieldCount = 0;

        // With options.aq set, a row that had no fields at all is skipped before any counters
        // change.
        if (options.aq && !this.valueSeen)
            return;

        this.valueSeen = false;

        columnIndex = 0;
        rowsProcessed++;

        // manages the stop and skip counts
        if (options.X != -1 && this.rowCount > options.X + options.V) {
            this.finished = true;
            executor.c();
            return;
        } else if (options.V != 0 && rowsProcessed <= options.V) {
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
        // drops any row over X.
        if (headerOnly || (options.X != -1
                && rowCount > options.X)) {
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
    public String aO_() {
        return null;
    }

    public void close() {
        finish();
    }

    @Override
    public void a(char[] info, int start, int length) throws Exception {
        this.reader.b(info, start, length);
        logCharData(info, start, length);
    }

    /**
     * Reads the configuration, creates the parser and initializes the
     * column structures.
     *
     * @throws CollectorException Indicates an error in the configuration
     */
    private void initColumns() throws CollectorException {

        options = QueryOptions.a(this.context, this.context.c(), this.connection.S());

        if (options.ae) {
            List columns = options.Z.j();
            int[] sizes = new int[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                Event tableColumn = (Event) columns.get(i);
                sizes[i] = Strings.a(tableColumn.c("columnsize"), 0);
            }
            reader = new FixedWidthParser(this, sizes, options.aw);
        } else {
            reader = new CsvParser(this, options.N, options.aw, options.O);
            ((CsvParser) reader).a(options.al);
            ((CsvParser) reader).b(options.am);
            ((CsvParser) reader).a(options.W);
            ((CsvParser) reader).a(options.av);
        }

        debugCharCount = 0;
        columnMap = new HashMap();
        row = new Vector();

        readingHeader = true;
        valueSeen = false;

        // initialize from the row schema, not the header.

        int columnCount = this.context.e("colname");
        columnNames = new String[columnCount];
        decimalColumns = new boolean[columnCount];

        for (int i = 0; i < columnCount; i++) {
            columnNames[i] = this.context.a("colname", i);
            String ct = this.context.a("datatype", i);
            // Columns typed "decimal" have their values filtered through stripNonNumeric.
            if (!Strings.S(ct) && Strings.s(ct, "decimal")) {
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
                && Strings.d(this.context.d("pushempty"), false)) {
            this.context.e().c(true);

            // build an empty row
            Vector emptyRow = new Vector();
            emptyRow.setSize(columnMap.size());
            for (int i = 0; i < columnMap.size(); i++) {
                emptyRow.add("");
            }

            this.context.e().a(columnMap);
            this.context.e().a(emptyRow);
            this.context.f();
        }
    }

    /**
     * Reads the column schema information from the configured table.
     *
     * @return <code>true</code>
     * @throws CollectorException Indicates that a serious processing error occurred
     */
    private boolean readColumnTypes() throws CollectorException {
        List columns = options.Z.j();
        Event[] columnEvents = (Event[]) columns.toArray(new Event[0]);
        Event tableColumn;
        int index = 0;
        for (int i = 0; i < columnEvents.length; i++) {
            tableColumn = columnEvents[i];
            if (Strings.s(tableColumn.c("DataTypeName"), "currency"))
                decimalColumns[i] = true;
            // Columns are indexed by their order in the table schema, not by header order.
            columnMap.put(tableColumn.c("ColumnName"), index++);
        }
        if (options.P) {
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
        if (options.Y && !columnMap.containsKey("rows@next")) {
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

            if (!Strings.S((String) row.get(i)))
                value = (String) row.get(i);

            String name = value;
            int count = 0;
            for (; !Strings.S(name) && names.containsKey(name.toLowerCase()); name = value + count) {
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

        if (options.Z != null
                && options.Z.j().size() > 0) {
            if (readColumnTypes()) {
                prepareRow(false);

                return options.P || options.Z.e();
            } else {
                prepareRow(true);
                return true;
            }
        }

        // The first row is used as column names, and the extra and RowNumber columns are appended
        // after it.
        if (options.P && !options.ac) {
            headerColCount = row.size();
            dedupeHeaders(row, options.Q);
            for (int i = 0; i < row.size(); i++) {
                String columnName = options.az ? Strings.Z((String) row.get(i)) : (String) row.get(i);
                columnMap.put(columnName, i);
            }

            if (options.ai) {
                extraColumn = columnMap.size();
                columnMap.put(options.aA, extraColumn);
            }

            if (options.aa) {
                rowNumberCol = columnMap.size();
                columnMap.put("RowNumber", rowNumberCol);
            }

            prepareRow(true);
            return true;
        }

        // With both P and ac set, the header row is consumed later through the headerOnly flag
        // instead of being returned here.
        if (options.P)
            headerOnly = true;

        RowLookup lookup = new RowLookup();
        if (options.ac)
            lookup = ((Connection) this.context.h("connection")).o(null, null,
                    ((ParsedStatement) this.context.h("query")).b().G());
        List names = Strings.c(columnNames);
        List headers = new ArrayList();
        for (int i = 0; i < row.size(); i++) {
            headers.add("Col" + i);
        }

        if (names.size() == 0)
            names = headers;

        for (int i = 0; i < names.size(); i++) {
            String columnName = (String) names.get(i);
            int columnPosition = i;
            if (options.ac) {
                // When ac is set, each schema column is located by its internal name, in the
                // header when P is set or in the "Col<i>" positions otherwise. If the name is not
                // found, indexOf gives -1.
                String internalName = lookup.a(columnName) != null ? lookup.a(columnName).a("other:internalname") : "";
                if (!Strings.S(internalName))
                    columnPosition =
                            options.P ?
                                    row.indexOf(internalName)
                                    : headers.indexOf(internalName);
            }
            columnMap.put(columnName, columnPosition);
            if (options.aa && Strings.s(columnName, "RowNumber")) {
                rowNumberCol = columnPosition;
            }
        }

        if (options.ai) {
            extraColumn = columnMap.size();
            columnMap.put(options.aA, extraColumn);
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
        Event result = this.context.e();
        result.a((String) null);
        result.c(true);
        result.a(columnMap);

        if (options.Y) {
            // Grows the row so the appended synthetic columns fit before they are set.
            if (columnMap.size() > row.size()) {
                row.setSize(columnMap.size());
            }
            row.set(nextRowIndexCol, Strings.b(rowCount));
        }

        if (options.ai && extraColumn != -1) {
            if (columnMap.size() > row.size()) {
                row.setSize(columnMap.size());
            }

            row.set(extraColumn, options.R);
        }

        if (options.aa && rowNumberCol != -1) {
            row.set(rowNumberCol, Strings.b(rowNumber));
        }

        result.a(row);
        this.context.f();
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
            value = Strings.d(value, "[^\\d-.,]+", "");
        return value;
    }

    private void debugLog(String message) {
        if (!Strings.S(options.S)) {
            LogManager.d(options.S)
                    .a(3, "\r\n" + message);
        }
    }

    private void logCharData(char[] info, int start, int length) {
        if (debugCharCount < 2097152 && options.T >= 3) {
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
