package ZalnoRo;

/**
 * What one statement runs with: its session and its parameter values.
 */
public class ExecutionContext implements ConnectionAwareContext {
   private final Connection connection;
   private final SqlOptions options;
   private Completeness completeness = Completeness.None;
   private NodeList<ValueVisitor> sourceColumns;
   private RowSet rows;

   public ExecutionContext(Connection connection, SqlOptions options) {
      this.connection = connection;
      this.options = options;
   }

   @Override
   public Connection getConnection() {
      return this.connection;
   }

   public SqlOptions getOptions() {
      return this.options;
   }

   /**
    * How much of the statement's query the source could run itself.
    */
   public Completeness getCompleteness() {
      return this.completeness;
   }

   public void setCompleteness(Completeness completeness) {
      this.completeness = completeness;
   }

   /**
    * The columns the source must give for the query: its select list broken into the columns the
    * items read.
    */
   public NodeList<ValueVisitor> getSourceColumns() {
      return this.sourceColumns;
   }

   public void setSourceColumns(NodeList<ValueVisitor> sourceColumns) {
      this.sourceColumns = sourceColumns;
   }

   /**
    * The rows being evaluated, positioned on the current one.
    */
   public void setRows(RowSet rows) {
      this.rows = rows;
   }

   public RowContext getRowContext() {
      return new RowContext(this.rows);
   }
}
