package ZalnoRo;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A DatabaseDriver that loads its JDBC driver class by name from the class path; forName picks
 * the one known for a driver class name.
 */
public abstract class JdbcDriverBase implements DatabaseDriver {
   private static final JdbcDriverBase[] KNOWN = new JdbcDriverBase[]{new MariaDbDriver()};

   protected abstract DatabaseDriver createDriver();

   /**
    * A new driver for the class name, such as the CacheDriver property gives.
    */
   public static DatabaseDriver forName(String className) throws CollectorException {
      for (JdbcDriverBase driver : KNOWN) {
         if (driver.getDriverClassName().equals(className)) {
            return driver.createDriver();
         }
      }
      throw new CollectorException("CacheDriver", "The database driver [" + className + "] is not supported.");
   }

   @Override
   public java.sql.Connection connect(String url, Properties info) throws SQLException, CollectorException {
      java.sql.Driver driver;
      try {
         driver = (java.sql.Driver)Class.forName(this.getDriverClassName()).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
         throw new CollectorException("CacheDriver", "The database driver [" + this.getDriverClassName() + "] is not on the class path.", e);
      }
      java.sql.Connection connection = driver.connect(url, info);
      if (connection == null) {
         throw new CollectorException("CacheConnection", "The database driver [" + this.getDriverClassName() + "] does not take the URL [" + url + "].");
      }
      return connection;
   }
}
