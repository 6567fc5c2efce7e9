package ZalnoRo;

/**
 * A command on a session: SQL text with its parameters, parsed by prepare() and run by execute().
 */
public class ResultSetInfo {
   protected final Connection connection;
   protected final String commandText;
   protected int commandType;
   protected ParsedStatement statement;
   protected ParamValues parameters = new ParamValues();

   public ResultSetInfo(Connection connection, int commandType, String commandText) {
      this.connection = connection;
      this.commandType = commandType;
      this.commandText = commandText;
   }

   public String getCommandText() {
      return this.commandText;
   }

   public void setCommandType(int commandType) {
      this.commandType = commandType;
   }

   public ParamValues getParameters() {
      return this.parameters;
   }

   public void setParameters(ParamValues parameters) {
      this.parameters = parameters;
   }

   public ParsedStatement getStatementInfo() {
      return this.statement;
   }

   public void prepare() throws Exception {
      if (this.statement == null) {
         this.statement = ParsedStatement.parse(this.commandText, this.connection.getProviderName());
      }
   }

   /**
    * Runs the command with its parameters.
    */
   public StatementResult execute() throws Exception {
      this.prepare();
      QueryBlock query = this.statement.getQueryBlock();
      if (query == null) {
         throw new CollectorException("Query", "The statement can't be run: " + this.commandText);
      }
      QueryExecutor executor = new QueryExecutor(this.connection, this.parameters);
      executor.prepare(this.statement);
      return new StatementResult(executor.query(query, null));
   }

   public RowReader executeQuery(String sql) throws Exception {
      StatementResult result = this.execute();
      if (!result.hasRows()) {
         throw new CollectorException("Query", "The statement did not return rows.");
      }
      return result.getRows();
   }
}
