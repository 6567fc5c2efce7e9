package ZalnoRo;

/**
 * Plans a query and runs the plan on an executor.
 */
public class QueryPlanner {
   public QueryPlan createPlan(PlanContext context) {
      return new QueryPlan((QueryBlock)context.getParser().getStatement(), null);
   }

   public DataSource execute(QueryPlan plan, QueryExecutor executor, int flags) throws Exception {
      return executor.query(plan.getQuery(), null);
   }
}
