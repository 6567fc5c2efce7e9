package ZalnoRo;

import java.sql.SQLException;

/**
 * A database error with a severity, an SQLSTATE and the context it arose in.
 */
public class DatabaseException extends Exception {
   private final int severity;
   private final String sqlState;
   private final String context;

   public DatabaseException(int severity, String sqlState, String message, String context, Throwable cause) {
      super(message, cause);
      this.severity = severity;
      this.sqlState = sqlState;
      this.context = context;
   }

   public int getSeverity() {
      return this.severity;
   }

   public String getSqlState() {
      return this.sqlState;
   }

   public String getContext() {
      return this.context;
   }

   public SQLException toSqlException() {
      return new SQLException(this.getMessage(), this.sqlState, this.getCause());
   }
}
