package ZalnoRo;

/**
 * The values a query's WHERE gives columns with "=", through AND: what tables and scripts take as
 * arguments.
 */
public class WhereArguments {
   private final QueryBlock query;
   private final SqlOptions options;

   public WhereArguments(QueryBlock query, SqlOptions options) {
      this.query = query;
      this.options = options;
   }

   /**
    * The text the WHERE gives this column; null when it gives none.
    */
   public String get(String column) throws CollectorException {
      return this.query == null ? null : this.argument(this.query.getWhere(), column);
   }

   private String argument(Expression condition, String column) throws CollectorException {
      if (condition instanceof LogicalExpression && ((LogicalExpression)condition).getOperator() == LogicalOperator.And) {
         String left = this.argument(((LogicalExpression)condition).getLeft(), column);
         return left != null ? left : this.argument(((LogicalExpression)condition).getRight(), column);
      }
      if (condition instanceof BinaryPredicate && ((BinaryPredicate)condition).getOperator() == Operator.EQUAL) {
         BinaryPredicate p = (BinaryPredicate)condition;
         if (p.getLeft() instanceof TableReference && ((TableReference)p.getLeft()).getName().equalsIgnoreCase(column)) {
            Object value = null;
            if (p.getRight() instanceof Literal) {
               value = ((Literal)p.getRight()).getValue();
            } else if (p.getRight() instanceof ValueReference && this.options != null) {
               value = this.options.getParameter((ValueReference)p.getRight());
            }
            return value == null ? null : value.toString();
         }
      }
      return null;
   }
}
