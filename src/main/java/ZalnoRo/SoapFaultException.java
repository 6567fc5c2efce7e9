package ZalnoRo;

/**
 * The fault a SOAP service answered, or the errors it reported for the items of a batch (code
 * 909): its code and message.
 */
public class SoapFaultException extends CodedException {
   public SoapFaultException(int code, String message) {
      super(code, message);
   }

   public int getCode() {
      return this.getErrorCode();
   }
}
