package ZalnoRo;

/**
 * Builds the query that reads the captured changes of one table from a database's change log
 * without consuming them; a subclass writes it for its database and decoding plugin.
 */
public abstract class CdcQueryBuilder {
   protected final DatabaseConnection connection;
   protected final String tableName;
   protected final ConnectionParameters parameters;

   public CdcQueryBuilder(DatabaseConnection conn, String tablename, ConnectionParameters parameters) {
      this.connection = conn;
      this.tableName = tablename;
      this.parameters = parameters;
   }

   /**
    * The query for the table given at construction ([catalog.]schema.table, or a table of the
    * connection's current schema), from the offset on when there is one.
    */
   public String buildPeekQuery(String slot, String plugin, String offset) throws Exception {
      String[] parts = this.tableName.split("\\.");
      int n = parts.length;
      String schema = n > 1 ? parts[n - 2] : this.connection.getConnection().getSchema();
      return this.buildPeekQuery(slot, new ObjectNameParts(n > 2 ? parts[n - 3] : null, schema, parts[n - 1]), plugin, offset);
   }

   protected abstract String buildPeekQuery(String slot, ObjectNameParts table, String plugin, String offset) throws Exception;

   /**
    * The name as the server writes it in its change log, asked of it with PostgreSQL's quote_ident:
    * as it is when it is a plain lower-case identifier, else (reserved words too) in double quotes.
    */
   protected String quoteIdentifier(String name) throws Exception {
      return this.connection.query("select quote_ident(?) as name", name).get(0).getValue("name");
   }
}
