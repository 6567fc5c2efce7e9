package ZalnoRo;

/**
 * The rows a query's expressions read, positioned on the current row, with the scope of the
 * query around it for correlated subqueries. A column's table is the alias it is read under.
 */
public class Scope {
   private final Scope parent;
   private RowSet rows;

   public Scope(RowSet rows, Scope parent) {
      this.rows = rows;
      this.parent = parent;
   }

   public RowSet getRows() {
      return this.rows;
   }

   public void setRows(RowSet rows) {
      this.rows = rows;
   }

   public Scope getParent() {
      return this.parent;
   }

   /**
    * The index of the column, matched by name and, when a qualifier is given, by table alias;
    * -1 when none matches.
    */
   public int find(String qualifier, String name) throws CollectorException {
      Column[] columns = this.rows.getColumns();
      int found = -1;
      for (int i = 0; i < columns.length; i++) {
         if (columns[i].getColumnName().equalsIgnoreCase(name) && (qualifier == null || qualifier.equalsIgnoreCase(columns[i].getTable()))) {
            if (found >= 0 && qualifier == null && !columns[i].getTable().equalsIgnoreCase(columns[found].getTable())) {
               throw new CollectorException("Query", "The column name [" + name + "] is ambiguous.");
            }
            if (found < 0) {
               found = i;
            }
         }
      }
      return found;
   }
}
