package ZalnoRo;

/**
 * A CollectorException raised when a row or item asked for by its key does not exist.
 */
public class KeyNotFoundException extends CollectorException {
   public KeyNotFoundException(String code, String message) {
      super(code, message);
   }
}
