package ZalnoRo;

import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Reads a CSV file on a background thread into an in-memory row list. Rows are handed out through
 * a cursor. Pages of pageSize rows are dropped from the front as the cursor moves forward, and
 * `discarded` keeps absolute row numbers correct.
 */
class CsvRowReader implements RecordSource, RowReader
{
    private static final int MAX_PENDING = 5000;
    private List<Vector<String>> rows;
    private Vector<String> currentRow;
    // The row the parser is filling, apart from the cursor's row: they are on two threads.
    private Vector<String> parsingRow;
    private volatile int position;
    private boolean first;
    private int pageSize;
    private boolean paused;
    private volatile boolean finished;
    private int discarded = 0;
    private int maxRows;
    private InputSource input;
    private CsvParser parser;
    private TextDecoder decoder;
    private ValueConverter converter;
    private Column[] columns;
    private volatile Exception error;
    
    public CsvRowReader(Connection conn, String file, int maxRows, Column[] dynColumns)
       throws IOException, CollectorException
    {
        this(conn, conn.getSettings(), file, maxRows, dynColumns);
    }

    /**
     * A reader with the settings given (PageSize, delimiter, Encoding, HDR) instead of the
     * connection's: those of the file's schema.ini section or table options.
     */
    public CsvRowReader(Connection conn, Event settings, String file, int maxRows, Column[] dynColumns)
       throws IOException, CollectorException
    {
        this.input = StreamFactory.open(file, false);
        this.pageSize = settings.getInt("PageSize", 1000);
        this.rows = Collections.synchronizedList(new ArrayList<Vector<String>>());
        currentRow = null;
        position = 0;
        first = true;
        paused = false;
        finished = false;
        this.maxRows = maxRows;
        converter = ValueConverter.forConnection(conn);
        // Accepts the names tab, semicolon or comma, or a literal delimiter. Only the first
        // character of a literal string is used.
        String delim = Strings.defaultIfEmpty(settings.getValue("delimiter"), ",");
        if (delim.equalsIgnoreCase("tab"))
            delim = "\t";
        else if (delim.equalsIgnoreCase("semicolon"))
            delim = ";";
        else if (delim.equalsIgnoreCase("comma"))
            delim = ",";
        parser = new CsvParser(this, delim.charAt(0));
        decoder = new TextDecoder(Strings.defaultIfEmpty(settings.getValue("Encoding"), "UTF-8"));
        startReader();
        // Blocks until a first page has been parsed, or the file has ended, so that columns can be
        // worked out from real rows.
        waitForRows(pageSize);
        boolean firstRowHdr = Strings.toBoolean(settings.getValue("HDR"), true);
        if (dynColumns == null)
            buildColumns(firstRowHdr);
        else
        {
            columns = dynColumns;
            // With given columns, skips the header row by moving the cursor past row 0.
            if (firstRowHdr)
                position++;
        }
    }
    
    private void startReader()
    {
        Thread t = new Thread(new ReadTask());
        t.start();
    }
    
    private void readAll() throws Exception
    {
        byte[] buf = new byte[1024];
        int bytesRead;
        // The read is attempted before finished is checked, so one more block may be read after
        // next() sets finished. A read of 0 bytes also ends the loop.
        while ((bytesRead = input.read(buf)) > 0 && (!finished))
        {
            // If we have too many rows cached then 'pause' the reader
            // so we don't overload memory; the cursor moving on resumes it
            while ((paused = rows.size() - position > Math.max(MAX_PENDING, pageSize)) && !finished)
                Strings.waitOn(new Object(), 100);
            parser.parse(decoder.decode(buf, 0, bytesRead));
        }
        // The last row may have no line break after it.
        parser.finish();
    }
    
    private void discardPage()
    {
        int discarding = 0;
        // Removes up to pageSize rows from the front. For example, with pageSize 1000, position
        // 1001 and 1500 rows held, 1000 rows are dropped, position becomes 1 and discarded grows
        // by 1000.
        for (int i = 0; i < pageSize && !rows.isEmpty(); i++)
        {
            rows.remove(0); 
            discarding++;
        }
        position -= discarding;
        discarded += discarding;
        if (position < 0)
            position = 0;
    }
    
    @Override
    public void addValue(String value)
    {
        if (parsingRow == null)
            startRow();
        parsingRow.add(value);
    }
    
    private void startRow()
    {
        parsingRow = new Vector<String>();
        rows.add(parsingRow);
    }
    
    @Override
    public void endRow()
    {
        startRow();
    }
    
    @Override
    public boolean previous() throws Exception
    {
        if (position - 1 >= 0)
        {
            position--;
            selectRow();
            return true;
        }
        else
            return false;
    }
    
    @Override
    public boolean next() throws Exception
    {
        // maxRows of -1 means no limit. Otherwise the absolute index discarded + position is
        // compared, and reaching the limit also stops the reader thread.
        if ((discarded + position) > this.maxRows && maxRows != -1) {
           finished = true; 
           return false;
        }

        // The first call stays on the first row, once the parser has completed it.
        // Empty rows are skipped by calling next() recursively.
        if (first && parsingRow != null)
        {
            first = false;
            waitForRows(position + 2);
            if (position >= rows.size())
                return false;
            if (isRowEmpty())
                return next();
            else
               return true;
        }
        if (position > pageSize) {
           // The row at position moves down with the page gone, so the increment below lands on
           // the row after it.
           discardPage();
        }
        position++;
        // Waits until the row is complete (the parser has begun the next one) or the file ends.
        waitForRows(position + 2);
        if (position < rows.size())
        {
            if (isRowEmpty())
                return next();
            else
               return true;
        }
        else
            return false;
    }
    
    private boolean isRowEmpty() throws Exception
    {
        selectRow();
        if (currentRow.size() == 0)
            return true;
        return false;
    }
    
    private void selectRow()
    {
        currentRow = rows.get(position);
        // Short rows are padded with nulls up to the column count. Empty rows are left at size 0
        // so they can be recognised as blank.
        if (currentRow.size() < columns.length && currentRow.size() != 0)
            currentRow.setSize(columns.length);
    }
    
    public boolean moveTo(int row) throws Exception
    {
        // The row number is absolute. Rows already discarded cannot be reached again, and moveTo
        // returns false for them.
        int offset = row - discarded;
        if (offset >= 0 && offset < rows.size())
        {
            position = offset;
            return true;
        }
        else
            return false;
    }
    
    @Override
    public Column[] getColumns() throws Exception
    {
        return columns;
    }
    
    @Override
    public Object getValue(int column) throws Exception
    {
        return getValue(column, -99);
    }

    public Object getValue(int column, int expectedType) throws Exception
    {
        waitForRows(1);
        if (expectedType == -99)
            return converter.convert(currentRow.get(column), columns[column], columns[column].getSize());
        return converter.convert(currentRow.get(column), expectedType, 0);
    }
    
    private void waitForRows(int num) throws CollectorException
    {
        while (!finished && rows.size() < num)
            Strings.waitOn(new Object(), 100);
        if (error != null)
            throw new CollectorException("300", "Could not read the file: " + error.getMessage());
    }
    
    @Override
    public int getColumnCount()
    {
        return rows == null ? 0 : rows.get(0).size();
    }
    
    @Override
    public void setListener(RowFilter filter)
    {
    }
    
    @Override
    public void close() throws Exception
    {
        // Also ends a reader thread that waits for the cursor to move on.
        finished = true;
        input.close();
    }
    
    public int getFlags()
    {
        return 0;
    }

    @Override
    public boolean hasNext() throws Exception
    {
        return next();
    }

    /**
     * Back to the first row, when no page has been dropped yet.
     */
    @Override
    public void reset() throws Exception
    {
        if (!moveTo(0))
            throw new CollectorException("300", "The reader has dropped the first rows.");
        first = true;
    }

    /**
     * The value of a column of a row by its number in the file, waiting for it to be read.
     */
    @Override
    public Object getValueAt(int row, int column) throws Exception
    {
        waitForRows(row - discarded + 2);
        Vector<String> values = rows.get(row - discarded);
        return column < values.size() ? converter.convert(values.get(column), columns[column], columns[column].getSize()) : null;
    }

    /**
     * The rows of the file, read to its end, the empty ones too.
     */
    @Override
    public int getRowCount() throws Exception
    {
        waitForRows(Integer.MAX_VALUE);
        return discarded + rows.size();
    }

    @Override
    public boolean isEmpty() throws Exception
    {
        waitForRows(2);
        return rows.isEmpty() || rows.size() == 1 && rows.get(0).isEmpty();
    }

    @Override
    public boolean isNullAt(int column) throws Exception
    {
        return getValue(column) == null;
    }
    
    private void buildColumns(boolean firstRowHeader)
    {
        ColumnBuilder builder = new ColumnBuilder();
        int i = 0;
        String[] hdrs = null;
        synchronized (rows)
        {
        for (Vector<String> row : rows)
        {
            if (row == null || row.size() == 0)
                continue;
            // The column count is taken from the first non-empty row. Values of a later row beyond
            // it are ignored.
            if (i == 0 && hdrs == null)
            {
                hdrs = new String[row.size()];
                if (!firstRowHeader)
                    for (int c = 0; c < row.size(); c++)
                        hdrs[c] = "Col" + c;
            }
            int col = 0;
            for (String item : new ArrayList<String>(row))
            {
                if (i == 0 && firstRowHeader)
                {
                    hdrs[col++] = item == null ? "" : item;
                    builder.addColumnValue(item, null);
                }
                else if (col < hdrs.length)
                    builder.addColumnValue(hdrs[col++], item);
            }
            i++;
        }
        }
        columns = new Column[builder.buildNames().size()];
        i = 0;
        for (String fldName : builder.buildNames())
        {
            String jdbcTypeStr = builder.detectType(fldName);
            int jdbcType = Types.VARCHAR;
            if (jdbcTypeStr.equals("boolean"))
                jdbcType = Types.BOOLEAN;
            if (jdbcTypeStr.equals("currency"))
                jdbcType = Types.DECIMAL;
            if (jdbcTypeStr.equals("date"))
                jdbcType = Types.DATE;
            if (jdbcTypeStr.equals("datetime"))
                jdbcType = Types.TIMESTAMP;
            if (jdbcTypeStr.equals("double"))
                jdbcType = Types.DOUBLE;
            if (jdbcTypeStr.equals("integer"))
                jdbcType = Types.INTEGER;
            if (jdbcTypeStr.equals("long"))
                jdbcType = Types.BIGINT;
            // Any type name not listed falls back to VARCHAR, and every column gets size 2000.
            columns[i] = new Column(i, new Column(fldName, jdbcType, 2000));
            i++;
        }
        if (firstRowHeader)
            position++;
    }
    
    class ReadTask implements Runnable {
        @Override
        public void run()
        {
            try {
                CsvRowReader.this.readAll();
            } catch (Exception e) {
                // A failure while reading is stored; callers waiting on rows get it.
                error = e;
            } finally {
                finished = true;
            }
        }
    }
}
