package ZalnoRo;

import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a CSV file on a background thread into an in-memory row list. Rows are handed out through
 * a cursor. Pages of pageSize rows are dropped from the front as the cursor moves forward, and
 * `discarded` keeps absolute row numbers correct.
 */
class CsvRowReader implements RecordSource, RowReader
{
    private static final int MAX_PENDING = 5000;
    private ArrayList<Vector<String>> rows;
    private Vector<String> currentRow;
    private int position;
    private boolean first;
    private int pageSize;
    private boolean paused;
    private boolean finished;
    private int discarded = 0;
    private int maxRows;
    private InputSource input;
    private CsvParser parser;
    private TextDecoder decoder;
    private ValueConverter converter;
    private Column[] columns;
    private Exception error;
    
    public CsvRowReader(Connection conn, String file, int maxRows, Column[] dynColumns)
       throws IOException, CollectorException
    {
        this.input = StreamFactory.open(file, false);
        this.pageSize = conn.getInt("PageSize", 1000);
        this.rows = new ArrayList<Vector<String>>();
        currentRow = null;
        position = 0;
        first = true;
        paused = false;
        finished = false;
        this.maxRows = maxRows;
        converter = ValueConverter.forConnection(conn);
        // Accepts the names tab, semicolon or comma, or a literal delimiter. Only the first
        // character of a literal string is used.
        String delim = Strings.valueOrDefault(conn.getString("delimiter"), ",");
        if (delim.equalsIgnoreCase("tab"))
            delim = "\t";
        else if (delim.equalsIgnoreCase("semicolon"))
            delim = ";";
        else if (delim.equalsIgnoreCase("comma"))
            delim = ",";
        parser = new CsvParser(this, delim.charAt(0));
        decoder = new TextDecoder(Strings.valueOrDefault(conn.getString("Encoding"), "UTF-8"));
        startReader();
        // Blocks until a first page has been parsed, or the file has ended, so that columns can be
        // worked out from real rows.
        waitForRows(pageSize);
        boolean firstRowHdr = conn.getBoolean("HDR", true);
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
            // so we don't overload memory
            if (position > MAX_PENDING)
                paused = true;
            // wait while the reader is paused
            while (paused)
                Strings.waitOn(new Object(), 100);
            parser.parse(decoder.decode(buf, 0, bytesRead));
        }
        finished = true;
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
        if (currentRow == null)
            startRow();
        currentRow.add(value);
    }
    
    private void startRow()
    {
        currentRow = new Vector<String>();
        rows.add(currentRow);
    }
    
    @Override
    public void newRow()
    {
        startRow();
    }
    
    @Override
    public boolean previous() throws Exception
    {
        if (position - 1 >= 0)
        {
            position--;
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

        // The first call can reuse the row the parser is still filling, without moving the cursor.
        // Empty rows are skipped by calling next() recursively.
        if (first && currentRow != null)
        {
            first = false;
            if (isRowEmpty())
                return next();
            else
               return true;
        }
        if (position > pageSize) {
           discardPage();
           // Steps back one so the increment below lands on the row after the previous one once
           // the page is gone.
           position -= 1;
        }
        position++;
        // Returns false when the reader has not parsed far enough yet. It does not wait, so a slow
        // file can look like it has ended.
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
    
    @Override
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

    @Override
    public Object getValue(int column, int expectedType) throws Exception
    {
        waitForRows(1);
        if (expectedType == -99)
            expectedType = columns[column].getSize();
        return converter.convert(currentRow.get(column), expectedType, 0);
    }
    
    private void waitForRows(int num) throws CollectorException
    {
        while (!finished && rows.size() < num)
            Strings.waitOn(new Object(), 100);
    }
    
    @Override
    public int getColumnCount()
    {
        return rows == null ? 0 : rows.get(0).size();
    }
    
    @Override
    public void setFilter(RowFilter filter)
    {
    }
    
    @Override
    public void close() throws Exception
    {
        input.close();
    }
    
    @Override
    public int getFlags()
    {
        return 0;
    }
    
    private void buildColumns(boolean firstRowHeader)
    {
        ColumnBuilder builder = new ColumnBuilder();
        int i = 0;
        String[] hdrs = null;
        for (Vector<String> row : rows)
        {
            if (row == null || row.size() == 0)
                continue;
            // The column count is taken from the first non-empty row. A later row with more values
            // overflows hdrs.
            if (i == 0 && hdrs == null)
            {
                hdrs = new String[row.size()];
                if (!firstRowHeader)
                    for (int c = 0; c < row.size(); c++)
                        hdrs[c] = "Col" + c;
            }
            int col = 0;
            for (String item : row)
            {
                if (i == 0 && firstRowHeader)
                {
                    hdrs[col++] = item == null ? "" : item;
                    builder.add(item, null);
                }
                else
                    builder.add(hdrs[col++], item);
            }
            i++;
        }
        columns = new Column[builder.getTypes().size()];
        Hashtable<String, ColumnInfo> types = builder.getTypes();
        i = 0;
        for (String fldName : builder.getNames())
        {
            String jdbcTypeStr = types.get(fldName).getTypeName();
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
                // A failure while reading is stored but not rethrown. finished is not set in that
                // case, so callers waiting on rows keep polling.
                error = e;
            }
        }
    }
}
