package ZalnoRo;

/**
 * The data source refused a session (as opposed to failing to open one).
 */
public class ConnectionRejectedException extends Exception {
   public ConnectionRejectedException(String message) {
      super(message);
   }
}
