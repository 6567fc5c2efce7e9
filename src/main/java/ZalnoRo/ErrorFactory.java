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

   /**
    * Throws for a table that needs a shared link when none is given: the SharedItems table of Box
    * reads the items of the SharedLink property.
    */
   public static void checkTable(String table) throws CollectorException {
      throw new CollectorException("500", "The table [" + table + "] needs the SharedLink property: set it to the shared link whose items to read.");
   }
}
