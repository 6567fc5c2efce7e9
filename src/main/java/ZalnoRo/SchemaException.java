package ZalnoRo;

/**
 * The error of a CsvSchema (its document could not be read); a SourceException, so it is
 * checked.
 */
public class SchemaException extends SourceException {
   public SchemaException(Exception cause) {
      super("Schema", cause.getMessage(), cause);
   }
}
