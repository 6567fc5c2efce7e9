package ZalnoRo;

/**
 * A request that cannot be built or sent as its settings stand (a missing method name, a bad
 * parameter count or scheme).
 */
public class RequestException extends CodedException {
   public RequestException(int code, String message) {
      super(code, message);
   }

   public RequestException(String message) {
      super(201, message);
   }
}
