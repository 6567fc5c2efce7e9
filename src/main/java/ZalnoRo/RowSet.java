package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows held in memory with their columns: the rows a table gives, or the result of a query.
 */
public class RowSet implements DataSource {
   private final Column[] columns;
   private final List<Object[]> rows;
   private int position = -1;

   public RowSet(Column[] columns, List<Object[]> rows) {
      this.columns = columns;
      this.rows = rows;
   }

   public RowSet(Column[] columns) {
      this(columns, new ArrayList<Object[]>());
   }

   public List<Object[]> getRows() {
      return this.rows;
   }

   public void add(Object[] row) {
      this.rows.add(row);
   }

   /**
    * The values of the current row.
    */
   public Object[] current() {
      return this.rows.get(this.position);
   }

   public int getPosition() {
      return this.position;
   }

   public void moveTo(int position) {
      this.position = position;
   }

   /**
    * The index of the column of this name, ignoring case; -1 when there is none.
    */
   public int indexOf(String name) {
      for (int i = 0; i < this.columns.length; i++) {
         if (this.columns[i].getColumnName().equalsIgnoreCase(name)) {
            return i;
         }
      }
      return -1;
   }

   @Override
   public boolean hasNext() {
      if (this.position < this.rows.size()) {
         this.position++;
      }
      return this.position < this.rows.size();
   }

   @Override
   public boolean previous() {
      if (this.position >= 0) {
         this.position--;
      }
      return this.position >= 0;
   }

   @Override
   public void reset() {
      this.position = -1;
   }

   @Override
   public Column[] getColumns() {
      return this.columns;
   }

   @Override
   public Object getValue(int column) {
      return this.rows.get(this.position)[column];
   }

   @Override
   public Object getValueAt(int row, int column) {
      return this.rows.get(row)[column];
   }

   @Override
   public int getColumnCount() {
      return this.columns.length;
   }

   @Override
   public int getRowCount() {
      return this.rows.size();
   }

   @Override
   public boolean isEmpty() {
      return this.rows.isEmpty();
   }

   @Override
   public boolean isNullAt(int column) {
      return this.getValue(column) == null;
   }

   @Override
   public void setListener(RowFilter listener) {
   }

   public int rowCount() {
      return this.getRowCount();
   }

   public int getColumnIndex(String name) {
      return this.indexOf(name);
   }

   /**
    * The value of the current row's column as text; null stays null.
    */
   public String getString(int column) {
      Object value = this.getValue(column);
      return value == null ? null : value.toString();
   }
}
