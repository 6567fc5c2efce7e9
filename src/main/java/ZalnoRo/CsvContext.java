package ZalnoRo;

/**
 * Reads one CSV file into the rows of an action context: configure opens the file that the
 * context's URI setting names (else the connection's URI) and load parses it.
 */
public abstract class CsvContext {
   protected CsvParser parser;
   protected InputSource input;

   public CsvContext() {
   }

   public CsvContext(ActionContext context) throws CollectorException {
      this.configure(context);
   }

   /**
    * readHeaderFirst: the first row names the values, whatever the header settings say.
    */
   public CsvContext(ActionContext context, boolean readHeaderFirst) throws CollectorException {
      if (readHeaderFirst) {
         context.getSettings().setValue("IncludeColumnHeaders", "true");
      }
      this.configure(context);
   }

   public void configure(ActionContext context) throws CollectorException {
      String uri = Strings.defaultIfEmpty(context.getValue("URI"), context.getConnection().getUri());
      try {
         this.input = StreamFactory.open(uri, false);
      } catch (java.io.IOException e) {
         throw new CollectorException("300", "Could not open the file [" + uri + "]: " + e.getMessage(), e);
      }
   }

   public abstract void load() throws CollectorException;
}
