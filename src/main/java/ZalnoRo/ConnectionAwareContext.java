package ZalnoRo;

/**
 * A context that knows its session.
 */
public interface ConnectionAwareContext {
   Connection getConnection();
}
