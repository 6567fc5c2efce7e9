package ZalnoRo;

/**
 * A data sink that acts as a source of results.
 */
public interface ResultSource extends DataSink {
}
