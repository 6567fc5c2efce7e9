package ZalnoRo;

/**
 * An expression of two operands.
 */
public interface ComparisonExpression extends Expression {
   Expression getLeft();

   Expression getRight();
}
