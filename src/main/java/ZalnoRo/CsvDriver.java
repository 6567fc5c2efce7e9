package ZalnoRo;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The JDBC driver for CSV files. It takes URLs such as "jdbc:csv:URI=/data/folder;Delimiter=;"
 * whose Name=Value pairs, with the Properties given, are the session's connection properties.
 */
public class CsvDriver implements Driver {
   static {
      try {
         DriverManager.registerDriver(new CsvDriver());
      } catch (SQLException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   @Override
   public boolean acceptsURL(String url) {
      return url != null && url.startsWith(CsvDriverInfo.urlPrefix);
   }

   @Override
   public java.sql.Connection connect(String url, Properties info) throws SQLException {
      if (!this.acceptsURL(url)) {
         return null;
      }
      Map<String, String> properties = parseUrl(url, info);
      try {
         ConnectionPool pool = ConnectionPool.create(new ConnectionFactory());
         Connection session = (Connection)pool.acquire(properties.getOrDefault("ConnectionType", "Local"), properties);
         CsvJdbcConnection connection = new CsvJdbcConnection(session);
         connection.init();
         return connection;
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   /**
    * The Name=Value pairs after the prefix over the Properties given. A value may be quoted with
    * double quotes to hold a ';'.
    */
   static Map<String, String> parseUrl(String url, Properties info) {
      Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      if (info != null) {
         for (String name : info.stringPropertyNames()) {
            properties.put(name, info.getProperty(name));
         }
      }
      SettingsHolder pairs = SettingsParser.parse(url.substring(CsvDriverInfo.urlPrefix.length()));
      while (pairs.next()) {
         properties.put(pairs.get(0), pairs.get(1));
      }
      return properties;
   }

   /**
    * Every property of CsvDriverInfo.getPropertyMetadata, with the value given in the URL or the
    * Properties, else its default.
    */
   @Override
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      Map<String, String> given = parseUrl(this.acceptsURL(url) ? url : CsvDriverInfo.urlPrefix, info);
      PropertyList metadata = CsvDriverInfo.getPropertyMetadata();
      DriverPropertyInfo[] result = new DriverPropertyInfo[metadata.size()];
      for (int i = 0; i < result.length; i++) {
         String name = metadata.get(i, PropertyList.NAME);
         String value = given.get(name);
         DriverPropertyInfo property = new DriverPropertyInfo(name, value != null ? value : metadata.get(i, PropertyList.DEFAULT));
         property.description = metadata.get(i, PropertyList.DESCRIPTION);
         String choices = metadata.get(i, PropertyList.VALUES);
         property.choices = choices.isEmpty() ? null : choices.split(",");
         property.required = "URI".equalsIgnoreCase(name);
         result[i] = property;
      }
      return result;
   }

   @Override
   public int getMajorVersion() {
      return Integer.parseInt(CsvDriverInfo.getDriverInfo("Version").split("\\.")[0]);
   }

   @Override
   public int getMinorVersion() {
      return Integer.parseInt(CsvDriverInfo.getDriverInfo("Version").split("\\.")[1]);
   }

   @Override
   public boolean jdbcCompliant() {
      return false;
   }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException();
   }
}
