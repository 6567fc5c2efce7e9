package ZalnoRo;

/**
 * Error codes of the component library's CodedExceptions.
 */
public class ErrorCodes {
   /** A hash or cipher context could not be made or run. */
   public static final int CRYPTO_ERROR = 3100;
}
