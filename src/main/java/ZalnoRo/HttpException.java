package ZalnoRo;

/**
 * The error of a service call that the PlatformErrors input names as a platform error.
 */
public class HttpException extends CollectorException {
   public HttpException(String code, String message) {
      super(code, message);
   }
}
