package ZalnoRo;

/**
 * The rows of a reader as a plan step gives them, under the columns the step names.
 */
public class PlanRowSource extends DelegatingCursor implements DataSource {
   protected final QueryPlan plan;
   protected Column[] columns;

   public PlanRowSource(QueryPlan plan, RowReader reader) {
      super(reader);
      this.plan = plan;
   }

   @Override
   public Column[] getColumns() throws Exception {
      return this.columns != null ? this.columns : super.getColumns();
   }

   @Override
   public int getColumnCount() {
      return this.columns != null ? this.columns.length : super.getColumnCount();
   }
}
