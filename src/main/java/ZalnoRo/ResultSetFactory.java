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

   /**
    * The result set of a procedure's outputs, on its first row, read apart from its rows.
    */
   public ResultSet createResultSet(StatementResult result, ConnectionHolder context) throws SQLException {
      RowReader rows = result instanceof ProcedureResultSet ? ((ProcedureResultSet)result).copy() : result.getRows();
      ResultSet outputs = new CsvResultSet(rows, null);
      outputs.next();
      return outputs;
   }

   public ParamMetadata createParameterMetaData(MetadataList parameters) {
      return new ParamMetadata(parameters);
   }
}
