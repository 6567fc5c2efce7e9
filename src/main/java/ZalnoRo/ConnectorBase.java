package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A connector over a session's own tables and views: lists them and their columns, and runs
 * queries on them through the engine. A connector that serves some tables itself keeps the one
 * it wraps as its delegate.
 */
public class ConnectorBase {
   protected final Connection connection;
   protected final ConnectorBase delegate;

   public ConnectorBase(ConnectionParameters props, ConnectorBase delegate) {
      this.connection = (Connection)props;
      this.delegate = delegate;
   }

   /**
    * The session's tables (TABLE) and views (VIEW) of the types given; a name, when given, must
    * match ignoring case.
    */
   public TableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws Exception {
      List<TableInfo> all = new ArrayList<TableInfo>();
      for (TableInfo t : this.connection.getJobs(catalog, schemaPattern, null)) {
         if (!t.isHidden()) {
            all.add(t);
         }
      }
      for (String view : this.connection.getViews().keySet()) {
         all.add(new TableInfo(this.connection.getCatalog(), this.connection.getSchema(), view, "VIEW", null, null, false, null));
      }
      List<TableInfo> result = new ArrayList<TableInfo>();
      for (TableInfo t : all) {
         boolean typed = types == null;
         for (int i = 0; types != null && i < types.length; i++) {
            typed |= types[i].equalsIgnoreCase(t.getType());
         }
         if (typed && (tableNamePattern == null || tableNamePattern.equalsIgnoreCase(t.getName()))) {
            result.add(t);
         }
      }
      return result.toArray(new TableInfo[0]);
   }

   /**
    * The columns of a table or view as the session reads it.
    */
   public Column[] getTableColumns(String catalog, String schemaPattern, String table) throws Exception {
      return TableSource.readSource(new QueryExecutor(this.connection, null), new StatementNode(catalog, schemaPattern, table, table), null).getColumns();
   }

   /**
    * The rows of a query, run by the engine.
    */
   public RowReader executeQuery(SqlParser query, ParamValues args, int contextOfUse) throws Exception {
      return new QueryExecutor(this.connection, args).execute(query);
   }

   /**
    * Readies the connector for a query; the session's tables are read when a query reaches them,
    * so there is nothing to ready here.
    */
   public void prepare() throws Exception {
   }

   /**
    * Lets go what a query held; the session's tables hold nothing between queries.
    */
   public void release() throws Exception {
   }
}
