package ZalnoRo;

/**
 * What one statement runs with: its session and its parameter values.
 */
public class ExecutionContext implements ConnectionAwareContext {
   private final Connection connection;
   private final SqlOptions options;

   public ExecutionContext(Connection connection, SqlOptions options) {
      this.connection = connection;
      this.options = options;
   }

   @Override
   public Connection getConnection() {
      return this.connection;
   }

   public SqlOptions getOptions() {
      return this.options;
   }
}
