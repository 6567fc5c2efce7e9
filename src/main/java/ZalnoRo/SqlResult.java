package ZalnoRo;

/**
 * The outcome of an ODBC call as a diagnostic record: the return code (-1 error, 1 success with
 * information, 99 need data, 100 no data), the SQLSTATE, the message, and the connection and
 * server the record came from.
 */
public class SqlResult {
   private final int code;
   private final String sqlState;
   private final String message;
   private final String connectionName;
   private final String serverName;

   public SqlResult(int code, String sqlState, String message) {
      this(code, sqlState, message, "", "");
   }

   private SqlResult(int code, String sqlState, String message, String connectionName, String serverName) {
      this.code = code;
      this.sqlState = sqlState;
      this.message = message;
      this.connectionName = connectionName;
      this.serverName = serverName;
   }

   public int getCode() {
      return this.code;
   }

   public String getSqlState() {
      return this.sqlState;
   }

   public String getMessage() {
      return this.message;
   }

   public String getConnectionName() {
      return this.connectionName;
   }

   public String getServerName() {
      return this.serverName;
   }

   /**
    * "ODBC 3.0" for the SQLSTATE classes ODBC defines (HY, IM), "ISO 9075" for the classes of
    * the SQL standard.
    */
   public String getClassOrigin() {
      return this.sqlState != null && (this.sqlState.startsWith("HY") || this.sqlState.startsWith("IM")) ? "ODBC 3.0" : "ISO 9075";
   }

   /**
    * "ODBC 3.0" for subclasses ODBC added to a standard class (an S or a letter in the subclass,
    * as 01S02 or 42S02) and for ODBC's own classes, else "ISO 9075".
    */
   public String getSubclassOrigin() {
      if (this.sqlState == null || this.sqlState.length() < 5) {
         return "ISO 9075";
      }
      return "ODBC 3.0".equals(this.getClassOrigin()) || !this.sqlState.substring(2).matches("\\d+") ? "ODBC 3.0" : "ISO 9075";
   }

   public SqlResult withMessage(String message) {
      return new SqlResult(this.code, this.sqlState, message, this.connectionName, this.serverName);
   }

   /**
    * The same record, as posted on a handle of the connection and server given.
    */
   public SqlResult withSource(String connectionName, String serverName) {
      return new SqlResult(this.code, this.sqlState, this.message, connectionName, serverName);
   }

   @Override
   public String toString() {
      return "[" + this.sqlState + "] " + this.message;
   }
}
