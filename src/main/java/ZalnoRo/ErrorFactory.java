package ZalnoRo;

import java.text.MessageFormat;

/**
 * Builds the errors of operations: a code and a message, whose {0}, {1}... take the arguments.
 */
public class ErrorFactory {
   public static CollectorException create(String code, String message) {
      return new CollectorException(code, message);
   }

   public static CollectorException create(String code, String format, Object[] arguments) {
      return new CollectorException(code, arguments == null || arguments.length == 0 ? format : MessageFormat.format(format.replace("'", "''"), arguments));
   }

   public static CollectorException create(String code, String format, Throwable cause, Object[] arguments) {
      return new CollectorException(code, create(code, format, arguments).getMessage(), cause);
   }
}
