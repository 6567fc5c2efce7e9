package ZalnoRo;

/**
 * A service fault that the platform (the server) raised, as opposed to one about the request.
 */
public class PlatformException extends ServiceException {
   public PlatformException(String code, String message) {
      super(code, message);
   }
}
