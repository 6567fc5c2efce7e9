package ZalnoRo;

/**
 * A source of rows that handlers read from: the rows a query runs over, positioned on one row.
 */
public interface DataSource extends RowReader {
}
