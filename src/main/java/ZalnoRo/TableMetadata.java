package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a source's table, by position and by name (ignoring case).
 */
public class TableMetadata {
   private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

   public void addColumn(ColumnInfo column) {
      this.columns.add(column);
   }

   public int getColumnCount() {
      return this.columns.size();
   }

   public ColumnInfo getColumn(int index) {
      return this.columns.get(index);
   }

   /**
    * The column of the name; null when there is none.
    */
   public ColumnInfo getColumn(String name) {
      int i = this.findColumnIndex(name, name);
      return i < 0 ? null : this.columns.get(i);
   }

   /**
    * The position of the column of the name, else of the other name; -1 when there is none.
    */
   public int findColumnIndex(String name, String otherName) {
      for (String n : new String[] {name, otherName}) {
         for (int i = 0; i < this.columns.size(); i++) {
            if (this.columns.get(i).getColumnName().equalsIgnoreCase(n)) {
               return i;
            }
         }
      }
      return -1;
   }
}
