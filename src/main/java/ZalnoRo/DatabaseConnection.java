package ZalnoRo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JDBC connection to a database of the driver's own, such as the cache database: its
 * statements take their values as parameters, names are quoted the database's way; or an open
 * connection that the library's change capture works on.
 */
public class DatabaseConnection implements AutoCloseable {
   private static final AtomicInteger ids = new AtomicInteger();
   private final java.sql.Connection connection;
   private final String url;
   private final int id = ids.incrementAndGet();
   private final String catalog;
   private final String schema;

   public DatabaseConnection(DatabaseDriver driver, String url) throws Exception {
      this.connection = driver.connect(url, new java.util.Properties());
      this.url = url;
      this.catalog = this.connection.getCatalog();
      this.schema = this.connection.getSchema();
   }

   public DatabaseConnection(java.sql.Connection connection) throws java.sql.SQLException {
      this.connection = connection;
      this.url = connection.getMetaData().getURL();
      this.catalog = connection.getCatalog();
      this.schema = connection.getSchema();
   }

   /**
    * The cache database of a session: the CacheDriver class at the CacheConnection URL.
    */
   public static DatabaseConnection openCache(Connection session) throws Exception {
      String driver = session.getString("CacheDriver");
      String url = session.getString("CacheConnection");
      if (Strings.isNullOrEmpty(driver) || Strings.isNullOrEmpty(url)) {
         throw new CollectorException("CacheConnection", "Caching needs the CacheDriver and CacheConnection properties.");
      }
      return new DatabaseConnection(JdbcDriverBase.forName(driver), url);
   }

   public java.sql.Connection getConnection() {
      return this.connection;
   }

   public int getConnectionId() {
      return this.id;
   }

   public String getUrl() {
      return this.url;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   /**
    * The columns of a table, none when there is no such table.
    */
   public Column[] getColumns(String catalog, String schema, String table) throws Exception {
      List<Column> columns = new ArrayList<Column>();
      String escape = this.connection.getMetaData().getSearchStringEscape();
      String pattern = table.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
      try (ResultSet rs = this.connection.getMetaData().getColumns(catalog, schema, pattern, "%")) {
         while (rs.next()) {
            columns.add(Column.describe(table, rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"), false, null));
         }
      }
      return columns.toArray(new Column[0]);
   }

   /**
    * The name with each of its parts quoted.
    */
   public String quote(ObjectNameParts name) throws Exception {
      String q = this.connection.getMetaData().getIdentifierQuoteString().trim();
      StringBuilder text = new StringBuilder();
      for (String part : new String[]{name.getCatalog(), name.getSchema(), name.getTable()}) {
         if (part != null) {
            text.append(text.length() > 0 ? "." : "").append(this.quote(part, q));
         }
      }
      return text.toString();
   }

   public String quote(String identifier) throws Exception {
      return this.quote(identifier, this.connection.getMetaData().getIdentifierQuoteString().trim());
   }

   private String quote(String identifier, String q) {
      return q + identifier.replace(q, q + q) + q;
   }

   /**
    * Runs a statement with its parameters; the count of rows it changed.
    */
   public int execute(String sql, Object... parameters) throws Exception {
      try (PreparedStatement statement = this.prepare(sql, parameters)) {
         return statement.executeUpdate();
      }
   }

   /**
    * Runs a statement once for each row of parameters, in one batch.
    */
   public void executeBatch(String sql, List<Object[]> rows) throws Exception {
      try (PreparedStatement statement = this.connection.prepareStatement(sql)) {
         for (Object[] row : rows) {
            for (int i = 0; i < row.length; i++) {
               statement.setObject(i + 1, row[i]);
            }
            statement.addBatch();
         }
         statement.executeBatch();
      }
   }

   /**
    * The rows of a query, each value as text.
    */
   public List<Event> query(String sql, Object... parameters) throws Exception {
      List<Event> rows = new ArrayList<Event>();
      try (PreparedStatement statement = this.prepare(sql, parameters); ResultSet rs = statement.executeQuery()) {
         ResultSetMetaData meta = rs.getMetaData();
         while (rs.next()) {
            Event row = new Event();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
               row.setValue(meta.getColumnLabel(i), rs.getString(i));
            }
            rows.add(row);
         }
      }
      return rows;
   }

   private PreparedStatement prepare(String sql, Object[] parameters) throws Exception {
      PreparedStatement statement = this.connection.prepareStatement(sql);
      for (int i = 0; i < parameters.length; i++) {
         statement.setObject(i + 1, parameters[i]);
      }
      return statement;
   }

   @Override
   public void close() throws Exception {
      this.connection.close();
   }
}
