package ZalnoRo;

/**
 * A select-list item that is a computed expression, with an optional alias.
 */
public class ExpressionColumn implements Reference {
   private final Expression expression;
   private final String alias;

   public ExpressionColumn(Expression expression, String alias) {
      this.expression = expression;
      this.alias = alias;
   }

   public Expression getExpression() {
      return this.expression;
   }

   @Override
   public String getName() {
      return this.alias;
   }

   @Override
   public String toString() {
      return String.valueOf(this.expression);
   }
}
