package ZalnoRo;

/**
 * A batch that readies its statement once before the parameter sets are added, and lets it go
 * when the batch is done.
 */
public interface BatchSource {
   void prepare(ParsedStatement statement) throws Exception;

   void release() throws Exception;
}
