package ZalnoRo;

/**
 * The error of a shared component's operation; a CodedException, so it is unchecked and carries a
 * code (700 when it wraps a system error).
 */
public class ComponentException extends CodedException {
   public ComponentException(String message) {
      super(message);
   }

   public ComponentException(Throwable cause) {
      super(cause);
   }
}
