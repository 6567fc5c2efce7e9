package ZalnoRo;

/**
 * An open JDBC connection to a database that the library's change capture works on.
 */
public class DatabaseConnection {
   private final java.sql.Connection connection;

   public DatabaseConnection(java.sql.Connection connection) {
      this.connection = connection;
   }

   public java.sql.Connection getConnection() {
      return this.connection;
   }
}
