package ZalnoRo;

/**
 * PIVOT or UNPIVOT of a table, over a named table.
 */
public class PivotClause {
   private final String tableName;

   public PivotClause(String tableName) {
      this.tableName = tableName;
   }

   public String getTableName() {
      return this.tableName;
   }
}
