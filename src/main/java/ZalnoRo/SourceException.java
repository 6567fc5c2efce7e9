package ZalnoRo;

/**
 * A CollectorException raised by the source a result or an upload reads from or writes to.
 */
public class SourceException extends CollectorException {
   public SourceException(String code, String message) {
      super(code, message);
   }

   public SourceException(String code, String message, Throwable cause) {
      super(code, message, cause);
   }
}
