package ZalnoRo;

/**
 * The fault a web service answered a call with: its code and message.
 */
public class ServiceException extends CollectorException {
   public ServiceException(int code, String message) {
      super(String.valueOf(code), message);
   }

   public ServiceException(String code, String message) {
      super(code, message);
   }
}
