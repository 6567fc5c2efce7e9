package ZalnoRo;

import java.sql.SQLException;

/**
 * Builds the driver's errors: SQLExceptions for the JDBC surface, CollectorExceptions for the
 * engine.
 */
public class SqlErrors {
   public static SQLException create(String message) {
      return new SQLException(message);
   }

   /**
    * Keeps an SQLException as it is and turns any other error into one with its message.
    */
   public static SQLException wrap(Exception e) {
      if (e instanceof SQLException) {
         return (SQLException)e;
      }
      if (e instanceof DatabaseException) {
         return ((DatabaseException)e).toSqlException();
      }
      String message = e.getMessage() == null ? e.toString() : e.getMessage();
      return new SQLException(message, e);
   }

   public static CollectorException create(String code, String format, Object[] args) {
      return MessageFormatter.createException(null, code, format, args);
   }

   public static CollectorException create(String code, String format, Throwable cause, Object[] args) {
      return new CollectorException(code, MessageFormatter.format(format, args), cause);
   }
}
