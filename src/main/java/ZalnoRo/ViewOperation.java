package ZalnoRo;

import java.util.List;

/**
 * The work of a view statement on the session's views: CREATE [LOCAL] VIEW adds the view (its
 * query must run), ALTER [LOCAL] VIEW replaces the query of one that exists, DROP [LOCAL] VIEW
 * removes it. The parameters the query is checked with come with the operation or with its run.
 */
public class ViewOperation {
   private final ParsedStatement statement;
   private final Connection connection;
   private final List<ParamValue> parameters;

   public ViewOperation(ParsedStatement statement, Connection connection, List<ParamValue> parameters, SqlOptions options) {
      this.statement = statement;
      this.connection = connection;
      this.parameters = parameters != null || options == null ? parameters : options.getParameters();
   }

   /**
    * Checks that the view is there to alter or drop, or not yet there to create.
    */
   public void prepare() throws CollectorException {
      String name = this.statement.getStatement().getTableName();
      boolean exists = this.connection.getViews().containsKey(name);
      if (this.statement.getCreateView() != null && exists) {
         throw new CollectorException("Query", "The view [" + name + "] already exists.");
      }
      if (this.statement.getCreateView() == null && !exists) {
         throw new CollectorException("Query", "The view [" + name + "] was not found.");
      }
   }

   /**
    * Runs the statement with the parameters (those of the operation when none are given); a
    * result of no rows.
    */
   public RowReader execute(List<ParamValue> parameters) throws Exception {
      String name = this.statement.getStatement().getTableName();
      CreateViewStatement view = this.statement.getCreateView() != null ? this.statement.getCreateView() : this.statement.getAlterView();
      if (view == null) {
         this.connection.getViews().remove(name);
      } else {
         new QueryExecutor(this.connection, parameters != null ? parameters : this.parameters).query(view.getQuery(), null);
         this.connection.getViews().put(name, view);
      }
      return new QueryBuilder().setUpdateCount(0).build();
   }
}
