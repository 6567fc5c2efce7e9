package ZalnoRo;

/**
 * Decides how much of a query a connection's data source can run itself.
 */
public interface CompatibilityChecker {
   CheckResult check(SqlStatement query) throws Exception;

   CheckResult checkFallback(SqlStatement query) throws Exception;

   void setConnection(ConnectionParameters connection);

   ConnectionParameters getConnection();
}
