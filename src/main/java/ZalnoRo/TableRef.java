package ZalnoRo;

/**
 * A condition of a WHERE, HAVING or join clause.
 */
public interface TableRef extends Expression {
}
