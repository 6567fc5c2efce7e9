package ZalnoRo;

/**
 * An expression that gives a value: a select-list item or an operand.
 */
public interface ValueVisitor extends Expression {
}
