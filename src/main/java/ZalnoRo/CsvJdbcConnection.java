package ZalnoRo;

import java.sql.SQLException;
import java.util.Map;

/**
 * The JDBC connection of the CSV driver over a pooled session.
 */
public class CsvJdbcConnection extends BaseConnection implements java.sql.Connection {
   private final JdbcObjectFactory factory = new CsvObjectFactory();

   public CsvJdbcConnection(Connection session) {
      super(session);
   }

   @Override
   public JdbcObjectFactory getFactory() {
      return this.factory;
   }

   @Override
   public boolean isValid(int timeout) throws SQLException {
      return this.validate(timeout);
   }

   @Override
   public Map<String, Class<?>> getTypeMap() throws SQLException {
      return this.getTypeMap2();
   }

   @Override
   public void clearWarnings() throws SQLException {
   }

   @Override
   public boolean isReadOnly() throws SQLException {
      return false;
   }

   /**
    * Discards any pending batch, then gives the session back to the pool.
    */
   @Override
   public void close() throws SQLException {
      if (this.session == null || !this.session.isOpen()) {
         return;
      }
      super.close();
      releaseSession(this);
      this.session = null;
   }
}
