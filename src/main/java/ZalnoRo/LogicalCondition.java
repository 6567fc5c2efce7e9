package ZalnoRo;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition implements LogicalExpression {
   private final TableRef left;
   private final LogicalOperator operator;
   private final TableRef right;

   public LogicalCondition(TableRef left, LogicalOperator operator, TableRef right) {
      this.left = left;
      this.operator = operator;
      this.right = right;
   }

   @Override
   public Expression getLeft() {
      return this.left;
   }

   @Override
   public Expression getRight() {
      return this.right;
   }

   @Override
   public LogicalOperator getOperator() {
      return this.operator;
   }

   @Override
   public String toString() {
      return "(" + this.left + ") " + this.operator.name().toUpperCase() + " (" + this.right + ")";
   }
}
