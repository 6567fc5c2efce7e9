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

   // The diagnostics of the ODBC face: return code, SQLSTATE (ODBC 3, or ODBC 2 for the _V2
   // forms) and message.
   public static final SqlResult GENERAL_ERROR = new SqlResult(-1, "HY000", "General error.");
   public static final SqlResult DATA_TRUNCATED = new SqlResult(1, "01004", "String data, right truncated.");
   public static final SqlResult FRACTIONAL_TRUNCATION = new SqlResult(1, "01S07", "Fractional truncation.");
   public static final SqlResult OPTION_VALUE_CHANGED = new SqlResult(1, "01S02", "Option value changed.");
   public static final SqlResult DISCONNECT_ERROR = new SqlResult(1, "01002", "Disconnect error.");
   public static final SqlResult NEED_DATA = new SqlResult(99, "", "Data is needed for a parameter.");
   public static final SqlResult NO_DATA = new SqlResult(100, "", "No data.");
   public static final SqlResult CONNECTION_FAILED = new SqlResult(-1, "08001", "Client unable to establish connection.");
   public static final SqlResult CONNECTION_IN_USE = new SqlResult(-1, "08002", "Connection name in use.");
   public static final SqlResult CONNECTION_NOT_OPEN = new SqlResult(-1, "08003", "Connection not open.");
   public static final SqlResult CONNECTION_REJECTED = new SqlResult(-1, "08004", "Server rejected the connection.");
   public static final SqlResult CONNECTION_STRING_ERROR = new SqlResult(-1, "HY000", "Invalid connection string attribute.");
   public static final SqlResult INVALID_DESCRIPTOR_INDEX = new SqlResult(-1, "07009", "Invalid descriptor index.");
   public static final SqlResult INVALID_COLUMN_NUMBER = new SqlResult(-1, "S1002", "Invalid column number.");
   public static final SqlResult NO_RESULT_SET = new SqlResult(-1, "07005", "Prepared statement not a cursor-specification.");
   public static final SqlResult RESTRICTED_DATA_TYPE = new SqlResult(-1, "07006", "Restricted data type attribute violation.");
   public static final SqlResult NO_DEFAULT_TYPE = new SqlResult(-1, "07006", "The SQL type has no default C type.");
   public static final SqlResult INDICATOR_REQUIRED = new SqlResult(-1, "22002", "Indicator variable required but not supplied.");
   public static final SqlResult INVALID_CURSOR_STATE = new SqlResult(-1, "24000", "Invalid cursor state.");
   public static final SqlResult TABLE_NOT_FOUND = new SqlResult(-1, "42S02", "Base table or view not found.");
   public static final SqlResult TABLE_NOT_FOUND_ODBC2 = new SqlResult(-1, "S0002", "Base table or view not found.");
   public static final SqlResult INVALID_TYPE = new SqlResult(-1, "HY003", "Invalid application buffer type.");
   public static final SqlResult OPERATION_CANCELLED = new SqlResult(-1, "HY008", "Operation canceled.");
   public static final SqlResult OPERATION_CANCELLED_V2 = new SqlResult(-1, "S1008", "Operation canceled.");
   public static final SqlResult INVALID_POINTER = new SqlResult(-1, "HY009", "Invalid use of null pointer.");
   public static final SqlResult INVALID_PARAMETER = new SqlResult(-1, "HY009", "No data was put for a data-at-execution parameter.");
   public static final SqlResult FUNCTION_SEQUENCE_ERROR = new SqlResult(-1, "HY010", "Function sequence error.");
   public static final SqlResult TRANSACTION_IN_PROGRESS = new SqlResult(-1, "HY011", "Attribute cannot be set now.");
   public static final SqlResult TRANSACTION_IN_PROGRESS_V2 = new SqlResult(-1, "S1011", "Operation invalid at this time.");
   public static final SqlResult DESCRIPTOR_MISMATCH = new SqlResult(-1, "HY024", "The descriptor belongs to another connection.");
   public static final SqlResult INVALID_ATTRIBUTE_VALUE = new SqlResult(-1, "HY024", "Invalid attribute value.");
   public static final SqlResult INVALID_BUFFER_LENGTH = new SqlResult(-1, "HY090", "Invalid string or buffer length.");
   public static final SqlResult INVALID_FIELD_IDENTIFIER = new SqlResult(-1, "HY091", "Invalid descriptor field identifier.");
   public static final SqlResult INVALID_ATTRIBUTE = new SqlResult(-1, "HY092", "Invalid attribute/option identifier.");
   public static final SqlResult INVALID_INFO_TYPE = new SqlResult(-1, "HY096", "Information type out of range.");
   public static final SqlResult FETCH_TYPE_OUT_OF_RANGE = new SqlResult(-1, "HY106", "Fetch type out of range.");
   public static final SqlResult INVALID_KEYSET_SIZE = new SqlResult(-1, "HY107", "The keyset size must be greater than the rowset size.");
   public static final SqlResult ROW_OUT_OF_RANGE = new SqlResult(-1, "HY107", "Row value out of range.");
   public static final SqlResult INVALID_CONCURRENCY = new SqlResult(-1, "HY108", "Concurrency option out of range.");
   public static final SqlResult FETCH_FAILED = new SqlResult(-1, "HY109", "Invalid cursor position.");
   public static final SqlResult NOT_SUPPORTED = new SqlResult(-1, "HYC00", "Optional feature not implemented.");
   public static final SqlResult CONCURRENCY_NOT_SUPPORTED = new SqlResult(-1, "HYC00", "The cursor does not support this concurrency.");
   public static final SqlResult PREPARE_FAILED = new SqlResult(-1, "HY000", "The statement could not be prepared.");
   public static final SqlResult STATEMENT_ERROR = new SqlResult(-1, "HY000", "The statement could not be created.");
   public static final SqlResult WRITE_FAILED = new SqlResult(-1, "HY000", "The value could not be written.");
   public static final String UNKNOWN_ATTRIBUTE_MESSAGE = "Unknown attribute: {0}.";

   /**
    * The same diagnostic as a warning (return code 1).
    */
   public static SqlResult asWarning(SqlResult result) {
      return new SqlResult(1, result.getSqlState(), result.getMessage());
   }

   /**
    * A record of its own with the same code, state and message.
    */
   public static SqlResult copyOf(SqlResult result) {
      return new SqlResult(result.getCode(), result.getSqlState(), result.getMessage());
   }
}
