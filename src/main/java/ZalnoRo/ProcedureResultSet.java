package ZalnoRo;

/**
 * What a stored procedure gave: the rows it pushed, whose columns are its outputs. Its return
 * value is its first output in its first row.
 */
public class ProcedureResultSet extends StatementResult {
   private final RowSet rows;

   public ProcedureResultSet(RowSet rows) {
      super(rows);
      this.rows = rows;
   }

   /**
    * The rows over another cursor, so that out parameters and the result read them apart.
    */
   public RowSet copy() {
      return new RowSet(this.rows.getColumns(), this.rows.getRows());
   }

   public Object getReturnValue(int sqlType) throws Exception {
      if (this.rows.getRowCount() == 0 || this.rows.getColumnCount() == 0) {
         return null;
      }
      return new MetadataProvider().convert(this.rows.getValueAt(0, 0), sqlType, 0, null);
   }
}
