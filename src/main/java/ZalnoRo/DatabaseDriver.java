package ZalnoRo;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A JDBC driver that the driver uses for a database of its own, such as the cache database that
 * CacheDriver names.
 */
public interface DatabaseDriver {
   String getDriverClassName();

   java.sql.Connection connect(String url, Properties info) throws SQLException, CollectorException;
}
