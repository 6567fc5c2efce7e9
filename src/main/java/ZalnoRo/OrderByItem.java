package ZalnoRo;

/**
 * An ORDER BY item: an expression, or a 1-based select-list position, and its direction.
 */
public class OrderByItem {
   private final Expression expression;
   private final boolean descending;

   public OrderByItem(Expression expression, boolean descending) {
      this.expression = expression;
      this.descending = descending;
   }

   public Expression getExpression() {
      return this.expression;
   }

   public boolean isDescending() {
      return this.descending;
   }

   public SortDirection getDirection() {
      return this.descending ? SortDirection.Desc : SortDirection.Asc;
   }
}
