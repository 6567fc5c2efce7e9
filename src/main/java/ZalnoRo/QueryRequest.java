package ZalnoRo;

/**
 * The request a ResultProcessor processes; nothing in the code calls a member of it.
 */
public interface QueryRequest {
}
