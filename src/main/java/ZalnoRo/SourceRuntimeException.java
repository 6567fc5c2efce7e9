package ZalnoRo;

/**
 * An unchecked error of a data source, raised where a checked one cannot be.
 */
public class SourceRuntimeException extends RuntimeException {
   public SourceRuntimeException(String message) {
      super(message);
   }

   public SourceRuntimeException(Exception cause) {
      super(cause.getMessage(), cause);
   }
}
