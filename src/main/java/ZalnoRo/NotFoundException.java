package ZalnoRo;

/**
 * The error of a key or resource that the service does not have (code 404).
 */
public class NotFoundException extends CollectorException {
   public NotFoundException(String message) {
      super("404", message);
   }
}
