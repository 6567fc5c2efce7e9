/*
 * Wraps a RowReader and presents its columns followed by three sync columns: an active flag that
 * reads false, then start and end columns that read null. Row movement, null checks and row counts
 * pass straight to the delegate. getColumns builds and caches the widened column array, and reset
 * and nextName clear that cache.
 */
package ZalnoRo;

class SyncColumnsWrapper implements RowReader {
  private RowReader delegate;
  /**
   * Widened column array built by getColumns; null means it is rebuilt on the next call.
   */
  private Column[] columnCache;
  public String currentName;

  public SyncColumnsWrapper(RowReader delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns the name of the first unique column, taken from the cache or the delegate's columns,
   * and clears the cache when one is found; with none, the previous name, initially null, is
   * returned.
   */
  public String nextName() throws Exception {
    Column[] columns = this.columnCache;
    if(columns == null)
      columns = this.delegate.getColumns();
    for(int i = 0; i < columns.length; i++) {
      if(columns[i].isUnique()) {
        this.currentName = columns[i].getColumnName();
        this.columnCache = null;
        break;
      }
    }
    return this.currentName;
  }

  @Override
  public boolean hasNext() throws Exception {
    return this.delegate.hasNext();
  }

  @Override
  public boolean isEmpty() throws Exception {
    return this.delegate.isEmpty();
  }

  @Override
  public boolean isNullAt(int column) throws Exception {
    return this.delegate.isNullAt(column);
  }

  @Override
  public void reset() throws Exception {
    this.delegate.reset();
    // Cleared so the columns are rebuilt from the delegate after it resets.
    this.columnCache = null;
  }

  // appends the three sync columns (active, start, end) after the delegate's columns
  @Override
  public Column[] getColumns() throws Exception {
    if(this.columnCache == null) {
      Column[] columns = this.delegate.getColumns();
      Column[] result = new Column[columns.length + 3];
      int destIndex = 0;
      for(int i = 0; i < columns.length; i++) {
        if(columns[i].isUnique()) {
          // A unique column is replaced by a copy with the same name and size fields but every
          // boolean argument false; other columns are kept as they are. destIndex always equals i
          // in this loop.
          result[i] = new Column(destIndex, "", "", "", "", columns[i].getColumnName(), columns[i].getColumnName(), columns[i].getSize(), columns[i].getBufferLength(), columns[i].getDecimalDigits(), columns[i].getNumPrecRadix(), columns[i].getNullableFlag(), false, false, false, false, false, false, false, null, null, null);
          destIndex++;
        } else {
          result[destIndex] = columns[i];
          destIndex++;
        }
      }
      // The three sync columns take the positions right after the delegate's; with 5 delegate
      // columns they are 5, 6 and 7.
      Column activeColumn = new Column(destIndex, "", "", "", "", "_cdatasync_active", "_cdatasync_active", 16, 0, 2, 0, 0, false, false, false, true, false, false, false, null, null, null);
      Column startColumn = new Column(destIndex + 1, "", "", "", "", "_cdatasync_start", "_cdatasync_start", 93, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
      Column endColumn = new Column(destIndex + 2, "", "", "", "", "_cdatasync_end", "_cdatasync_end", 93, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
      result[destIndex] = activeColumn;
      result[destIndex + 1] = startColumn;
      result[destIndex + 2] = endColumn;
      this.columnCache = result;
    }
    return this.columnCache;
  }

  @Override
  public Object getValue(int column) throws Exception {
    // The first column past the delegate's reads as false, the active flag; the start and end
    // columns after it read as null.
    if(column == this.delegate.getColumnCount())
      return Boolean.valueOf(false);
    if(column > this.delegate.getColumnCount())
      return null;
    return this.delegate.getValue(column);
  }

  @Override
  public Object getValueAt(int column, int rowIndex) throws Exception {
    // Same mapping as getValue, for an explicit row.
    if(column == this.delegate.getColumnCount())
      return Boolean.valueOf(false);
    if(column > this.delegate.getColumnCount())
      return null;
    return this.delegate.getValueAt(column, rowIndex);
  }

  @Override
  public int getColumnCount() {
    return this.delegate.getColumnCount() + 3;
  }

  @Override
  public int getRowCount() throws Exception {
    return this.delegate.getRowCount();
  }

  @Override
  public void setListener(RowFilter listener) {
    this.delegate.setListener(listener);
  }
}
