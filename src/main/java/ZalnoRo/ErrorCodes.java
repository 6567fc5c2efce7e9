package ZalnoRo;

/**
 * Error codes of the component library's CodedExceptions.
 */
public class ErrorCodes {
   /** A hash or cipher context could not be made or run. */
   public static final int CRYPTO_ERROR = 3100;

   /** A certificate chain does not lead to a trusted certificate. */
   public static final int CHAIN_UNTRUSTED = 3201;
   /** A certificate chain is broken (a certificate not signed by the next). */
   public static final int CHAIN_INVALID = 3202;

   /**
    * The text of an error code; "" for one it does not know.
    */
   public static String getMessage(int code) {
      switch (code) {
         case CRYPTO_ERROR: return "A hash or cipher could not be computed.";
         case CHAIN_UNTRUSTED: return "The certificate chain does not lead to a trusted certificate.";
         case CHAIN_INVALID: return "The certificate chain is not valid.";
         default: return "";
      }
   }
}
