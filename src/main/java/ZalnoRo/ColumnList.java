package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns an operation collects, in the order added; a column is known by its name and its
 * reference.
 */
public class ColumnList {
   private final List<Column> columns = new ArrayList<Column>();

   public void add(Column column) {
      this.columns.add(column);
   }

   /**
    * Whether a column of this name (ignoring case) and reference is in the list.
    */
   public boolean contains(String name, String reference) {
      for (Column c : this.columns) {
         if (c.getColumnName().equalsIgnoreCase(name) && Strings.areEqual(c.getReference(), reference)) {
            return true;
         }
      }
      return false;
   }

   public Column[] getColumns() {
      return this.columns.toArray(new Column[0]);
   }
}
