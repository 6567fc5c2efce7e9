package ZalnoRo;

/**
 * The error of an operation, a script or a function: a code naming where it arose and a message.
 */
public class CollectorException extends Exception {
   private final String code;

   public CollectorException(String code, String message) {
      super(message);
      this.code = code;
   }

   public CollectorException(String code, String message, Throwable cause) {
      super(message, cause);
      this.code = code;
   }

   public String getCode() {
      return this.code;
   }
}
