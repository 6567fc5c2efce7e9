package ZalnoRo;

/**
 * The error BlockCipherWrapper throws for a failed cipher operation, with the code and message of
 * the engine's error.
 */
public class CipherException extends CodedException {
   public CipherException(ComponentException cause) {
      super(cause, cause.getErrorCode(), cause.getMessage());
   }
}
