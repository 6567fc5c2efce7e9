package ZalnoRo;

/**
 * left + - * / % or || right.
 */
public class ArithmeticExpression implements ValueVisitor, ComparisonExpression {
   private final Expression left;
   private final String operator;
   private final Expression right;

   public ArithmeticExpression(Expression left, String operator, Expression right) {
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

   public String getOperator() {
      return this.operator;
   }

   @Override
   public String toString() {
      return this.left + " " + this.operator + " " + this.right;
   }
}
