package ZalnoRo;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * The JDBC callable statement of the driver: a stored procedure call with IN and OUT parameters.
 */
public class CsvCallableStatement extends AbstractCallableStatement implements CallableStatement {
   public CsvCallableStatement(String sql, ConnectionHolder holder, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      super(sql, holder, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
