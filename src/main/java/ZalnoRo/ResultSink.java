package ZalnoRo;

/**
 * Where a ResultProcessor writes its results; nothing in the code calls a member of it.
 */
public interface ResultSink {
}
