package ZalnoRo;

/**
 * The columns of a table, to look up by name.
 */
public class ColumnMetadata {
   private final Column[] columns;

   public ColumnMetadata(Column[] columns) {
      this.columns = columns;
   }

   public Column[] getColumns() {
      return this.columns;
   }

   /**
    * The column of this name, ignoring case; null when there is none.
    */
   public Column find(String name) {
      for (Column c : this.columns) {
         if (c.getColumnName().equalsIgnoreCase(name)) {
            return c;
         }
      }
      return null;
   }
}
