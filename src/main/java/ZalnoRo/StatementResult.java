package ZalnoRo;

/**
 * What a statement gave: rows, or the count of rows it changed.
 */
public class StatementResult {
   private final RowReader rows;
   private final int updateCount;

   public StatementResult(RowReader rows) {
      this.rows = rows;
      this.updateCount = -1;
   }

   public StatementResult(int updateCount) {
      this.rows = null;
      this.updateCount = updateCount;
   }

   public RowReader getRows() {
      return this.rows;
   }

   public int getUpdateCount() {
      return this.updateCount;
   }

   public boolean hasRows() {
      return this.rows != null;
   }
}
