package ZalnoRo;

/**
 * left operator right, as a = 1, name LIKE 'A%', id IN (1, 2), x IS NULL. The quantifier is ALL,
 * ANY or SOME before a subquery, else null.
 */
public class BinaryPredicate implements TableRef, ValueVisitor, ComparisonExpression {
   private final Expression left;
   private final Operator operator;
   private final String quantifier;
   private final Expression right;

   public BinaryPredicate(Expression left, Operator operator, String quantifier, Expression right) {
      this.left = left;
      this.operator = operator;
      this.quantifier = quantifier;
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

   public Operator getOperator() {
      return this.operator;
   }

   public String getQuantifier() {
      return this.quantifier;
   }

   @Override
   public String toString() {
      return this.left + " " + this.operator + " " + this.right;
   }

   /**
    * The name of the column the predicate tests (its left side's, else its right side's); ""
    * when it tests none.
    */
   public String getName() {
      Expression side = this.left instanceof TableReference ? this.left : this.right;
      return side instanceof TableReference ? ((TableReference)side).getName() : "";
   }

   /**
    * The name of the function the predicate tests, as STARTSWITH(a, 'b') = TRUE; null when it
    * tests none.
    */
   public String getFunctionName() {
      return this.left instanceof FunctionCall ? ((FunctionCall)this.left).getName() : null;
   }

   public BinaryPredicate(Expression left, Operator operator, Expression right) {
      this(left, operator, null, right);
   }
}
