package ZalnoRo;

/**
 * The base of the result sets that a query engine fills.
 */
public class ResultSetImpl {
}
