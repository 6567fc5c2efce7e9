package ZalnoRo;

import java.util.Map;

/**
 * Makes the sessions of a pool, and the commands that run on them.
 */
public class ConnectionFactory {
   /**
    * A new open session of this connection type. CSV files are written as they change, so the
    * source has no transactions and answers no schema-only query itself.
    */
   public Connection create(String type, Map<String, String> properties, Object poolKey) throws Exception {
      Connection connection = new Connection(this, type, properties, poolKey);
      connection.setCapability(Capability.SupportTransaction, false);
      connection.setCapability(Capability.SupportsMultipleSchemas, false);
      connection.setCapability(Capability.SupportSchemaOnlyQuery, false);
      connection.setCapability(Capability.SupportPreparedQuerySchema, false);
      connection.checkConnection();
      return connection;
   }

   /**
    * A command that runs the SQL text on the session; type 1 is a statement, 2 a prepared one.
    * An OAUTH statement is an OAuthCommandAction.
    */
   public ResultSetInfo createCommand(Connection connection, int type, String sql) {
      if (sql != null && sql.trim().split("\\s+", 2)[0].equalsIgnoreCase("OAUTH")) {
         return new OAuthCommandAction(connection, type, sql);
      }
      if (sql != null && sql.matches("(?is)\\s*(CREATE|ALTER|DROP)\\s+(LOCAL\\s+)?VIEW\\b.*")) {
         return new UpdateViewCommand(connection, type, sql);
      }
      return type == 1 ? new ResultSetInfo(connection, type, sql) : new PreparedQuery(connection, type, sql);
   }
}
