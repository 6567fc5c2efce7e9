package ZalnoRo;

/**
 * An expression as a statement names it, such as a column of a view's column list.
 */
public interface SqlExpression extends Expression {
}
