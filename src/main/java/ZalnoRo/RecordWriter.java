package ZalnoRo;

/**
 * Writes the rows of WriteRequests to an output.
 */
public interface RecordWriter {
   void write(WriteRequest request) throws CollectorException;

   void close() throws CollectorException;
}
