package ZalnoRo;

/**
 * A query as the executor runs it: its block and the executor.
 */
public class QueryPlan {
   private final QueryBlock query;
   private final QueryExecutor executor;

   public QueryPlan(QueryBlock query, QueryExecutor executor) {
      this.query = query;
      this.executor = executor;
   }

   public QueryBlock getQuery() {
      return this.query;
   }

   public QueryExecutor getExecutor() {
      return this.executor;
   }
}
