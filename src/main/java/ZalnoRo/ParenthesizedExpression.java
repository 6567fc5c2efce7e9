package ZalnoRo;

/**
 * An expression in parentheses.
 */
public class ParenthesizedExpression implements ValueVisitor {
   private final Expression inner;

   public ParenthesizedExpression(Expression inner) {
      this.inner = inner;
   }

   public Expression getInner() {
      return this.inner;
   }

   @Override
   public String toString() {
      return "(" + this.inner + ")";
   }
}
