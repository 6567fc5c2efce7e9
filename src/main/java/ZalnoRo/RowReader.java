package ZalnoRo;

public interface RowReader
{
  boolean hasNext()
    throws Exception;

  void reset()
    throws Exception;

  ColumnInfo[] getColumns()
    throws Exception;

  Object getValue(int paramInt)
    throws Exception;

  Object getValueAt(int paramInt1, int paramInt2)
    throws Exception;

  int getColumnCount();

  int getRowCount()
    throws Exception;

  boolean isEmpty()
    throws Exception;

  boolean isNullAt(int paramInt)
    throws Exception;

  void setListener(RowFilter paramRowFilter);
}
