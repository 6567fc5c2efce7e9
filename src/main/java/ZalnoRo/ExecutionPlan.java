package ZalnoRo;

/**
 * What a query engine runs to fetch a page of rows: the operation that pushes them.
 */
public class ExecutionPlan {
   private final ResultListener operation;

   public ExecutionPlan(ResultListener operation) {
      this.operation = operation;
   }

   public ResultListener getOperation() {
      return this.operation;
   }
}
