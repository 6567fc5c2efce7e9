package ZalnoRo;

/**
 * The current row of a plan step, by column name.
 */
public class RowContext {
   private final RowSet rows;

   public RowContext(RowSet rows) {
      this.rows = rows;
   }

   /**
    * Whether values live only as long as the rows; rows held in memory live on.
    */
   public boolean isManagedCollection() {
      return false;
   }

   public ColumnValue getColumnValue(String name) throws CollectorException {
      int i = this.rows.indexOf(name);
      if (i < 0) {
         throw new CollectorException("Query", "The column [" + name + "] was not found.");
      }
      Column c = this.rows.getColumns()[i];
      return new ColumnValue(c.getColumnName(), c.getColumnName(), c.getSize(), this.rows.getValue(i));
   }
}
