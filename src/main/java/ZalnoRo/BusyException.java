package ZalnoRo;

/**
 * Thrown when work that allows one run at a time, such as a replicate of a table, stays taken
 * past its timeout.
 */
public class BusyException extends CollectorException {
   public BusyException(String message) {
      super("Busy", message);
   }
}
