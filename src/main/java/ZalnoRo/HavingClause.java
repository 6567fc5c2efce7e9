package ZalnoRo;

/**
 * The HAVING condition of a query, or none.
 */
public class HavingClause implements HavingCondition, TableRef {
   private final TableRef condition;

   public HavingClause(TableRef condition) {
      this.condition = condition;
   }

   public TableRef getCondition() {
      return this.condition;
   }

   @Override
   public int size() {
      return this.condition == null ? 0 : 1;
   }
}
