/*
 * Wraps a RowReader and defers column resolution. The constructor builds a ColumnResolution from
 * the query and the delegate's columns. The first getColumns call hands it to the ColumnResolver
 * and caches the result. Values, row count, emptiness and reset pass straight to the delegate.
 */
package ZalnoRo;

/**
 * A RowReader that defers resolving its columns until getColumns() is first called.
 */
class DeferredResultSet implements RowReader {

  private ParsedStatement query = null;
  private ColumnResolver sink = null;
  private RowReader delegate = null;
  private Column[] cachedColumns = null;
  private ColumnResolution columnInfo = null;

  public DeferredResultSet(ColumnResolver sink, ParsedStatement query, RowReader delegate) throws Exception {
    this.query = query;
    this.sink = sink;
    this.delegate = delegate;
    // Calls delegate.getColumns at construction, so the delegate must already be able to report
    // its columns.
    this.columnInfo = new ColumnResolution(this.query, this.delegate.getColumns());
  }

  @Override
  public boolean hasNext() throws Exception {
    return false;
  }

  @Override
  public boolean isEmpty() throws Exception {
    return this.delegate.isEmpty();
  }


  @Override
  public boolean isNullAt(int columnIndex) throws Exception {
    return false;
  }

  @Override
  public void reset() throws Exception {
    this.delegate.reset();
  }

  @Override
  public void setListener(RowFilter listener) {
    // Listeners are ignored.
  }

  @Override
  public Column[] getColumns() throws Exception {
    if (this.cachedColumns == null) {
      // Runs once, when the cache is empty. The resolver may fill columnInfo.columns, and if it
      // leaves them null the delegate's columns are used.
      this.sink.resolve(this.columnInfo);
      this.cachedColumns = this.columnInfo.columns != null ? this.columnInfo.columns : this.delegate.getColumns();
    }

    return this.cachedColumns;
  }

  @Override
  public Object getValue(int ordinal) throws Exception {
    return this.delegate.getValue(ordinal);
  }

  @Override
  public Object getValueAt(int row, int column) throws Exception {
    return this.delegate.getValueAt(row, column);
  }

  @Override
  public int getColumnCount() {
    try {
      // Triggers resolution on first use. Any exception yields a count of 0 instead of
      // propagating.
      return this.getColumns().length;
    }
    catch (Exception ex) {
      return 0;
    }
  }

  @Override
  public int getRowCount() throws Exception {
    return this.delegate.getRowCount();
  }

}
