package ZalnoRo;

/**
 * The text an error is reported with.
 */
public class ExceptionUtils {
   /**
    * The error's message, else its class name.
    */
   public static String wrap(Exception e) {
      return Strings.errorMessage(e);
   }
}
