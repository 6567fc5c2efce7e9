package ZalnoRo;

/**
 * A select-list item whose value is a constant.
 */
public interface ConstantColumn extends SelectExpression {
}
