package ZalnoRo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Makes the JDBC result sets of a connection's statements.
 */
public class ResultSetFactory {
   public ResultSet createResultSet(StatementResult result, ConnectionHolder context, java.sql.Statement statement) throws SQLException {
      return new CsvResultSet(result.getRows(), statement);
   }
}
