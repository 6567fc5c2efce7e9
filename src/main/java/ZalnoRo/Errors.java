package ZalnoRo;

/**
 * The errors of scalar functions: messages in the current language (ErrorMessages translates
 * them), with {0}-style parameters filled in.
 */
public class Errors {
   public static ConfigException create(String code, String message, Object... args) {
      return ErrorMessages.formatException(code, message, args);
   }

   public static ConfigException newException(String code, String message, Object[] args) {
      return create(code, message, args);
   }

   public static String message(String message, Object... args) {
      return ErrorMessages.format(message, args);
   }

   public static String formatMessage(String message, Object[] args) {
      return message(message, args);
   }

   public static String localize(String message) {
      return message(message);
   }

   public static String translate(String message) {
      return message(message);
   }

   public static String getMessage(String message) {
      return message(message);
   }
}
