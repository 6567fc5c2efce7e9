package ZalnoRo;

/**
 * An expression of one operand.
 */
public interface UnaryExpression extends Expression {
   Expression getOperand();
}
