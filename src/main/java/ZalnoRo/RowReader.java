/*
 * Defines a forward row cursor. Implementers supply hasNext, reset, the column list, per-column
 * values, counts and a RowFilter listener, while next, previous, getColumnInfo, getConverted and
 * close have defaults built on those.
 */
package ZalnoRo;

/**
 * A cursor over rows. hasNext() moves to the next row and tells whether there is one; next() is
 * the same move. Columns are numbered from 0.
 */
public interface RowReader
{
  boolean hasNext()
    throws Exception;

  default boolean next()
    throws Exception
  {
    return hasNext();
  }

  /**
   * Moves back one row; a cursor that only goes forward answers false.
   */
  default boolean previous()
    throws Exception
  {
    return false;
  }

  /**
   * The value of the current row's column as the java.sql.Types type given.
   */
  default Object getConverted(int column, int sqlType)
    throws Exception
  {
    // Builds a new MetadataProvider on every call and passes it the raw getValue result, with 0
    // and null as the last two arguments.
    return new MetadataProvider().convert(getValue(column), sqlType, 0, null);
  }

  default Column[] getColumnInfo()
    throws Exception
  {
    return getColumns();
  }

  /**
   * Does nothing by default; an implementer that holds resources overrides it.
   */
  default void close()
    throws Exception
  {
  }

  void reset()
    throws Exception;

  Column[] getColumns()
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
