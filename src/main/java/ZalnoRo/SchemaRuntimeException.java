package ZalnoRo;

/**
 * A SchemaException unchecked, as CsvConnection2 passes it on.
 */
public class SchemaRuntimeException extends SourceRuntimeException {
   public SchemaRuntimeException(SchemaException cause) {
      super(cause);
   }
}
