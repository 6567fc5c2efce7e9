package ZalnoRo;

/**
 * Reads the file that the context's URI setting names and pushes its rows, named by its header.
 */
public class FetchRequest implements RecordProcessor {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      new CsvReaderContext(context).load();
   }
}
