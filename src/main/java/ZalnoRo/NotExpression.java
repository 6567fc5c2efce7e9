package ZalnoRo;

/**
 * The negation of an expression.
 */
public interface NotExpression extends UnaryExpression {
}
