package ZalnoRo;

/**
 * A select-list item that names a common table expression.
 */
public interface CteReference extends SelectExpression {
}
