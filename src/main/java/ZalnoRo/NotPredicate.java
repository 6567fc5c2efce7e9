package ZalnoRo;

/**
 * NOT condition.
 */
public class NotPredicate implements NotExpression, TableRef {
   private final Expression operand;

   public NotPredicate(Expression operand) {
      this.operand = operand;
   }

   @Override
   public Expression getOperand() {
      return this.operand;
   }

   @Override
   public String toString() {
      return "NOT (" + this.operand + ")";
   }
}
