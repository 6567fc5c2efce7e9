package ZalnoRo;

/**
 * A command on a session: SQL text with its parameters, parsed by prepare() and run by execute().
 */
public class ResultSetInfo {
   protected final Connection connection;
   protected final String commandText;
   protected int commandType;
   protected ParsedStatement statement;
   /**
    * The parsed command, as special commands read it; the same as statement once prepared.
    */
   protected ParsedStatement command;
   protected final CommandLog log = new CommandLog();
   protected ParamValues parameters = new ParamValues();
   private volatile boolean cancelled;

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
      this.command = this.statement;
   }

   /**
    * The rsb:info of the procedure a call names.
    */
   protected ScriptInfo procedureInfo() throws Exception {
      String name = ((ExecStatement)this.statement.getStatement()).getProcedure();
      String script = ScriptRunner.findScript(this.connection, name, ".rsb");
      if (script == null) {
         throw new CollectorException("Query", "The procedure [" + name + "] was not found.");
      }
      return ScriptRunner.getInfo(script);
   }

   /**
    * Runs a procedure's script with its inputs: the arguments of the call, by name or by
    * position in the procedure's inputs, and the named parameters bound IN or INOUT.
    */
   private StatementResult call(ExecStatement exec) throws Exception {
      String script = ScriptRunner.findScript(this.connection, exec.getProcedure(), ".rsb");
      ScriptInfo info = this.procedureInfo();
      SqlOptions options = new SqlOptions(this.parameters);
      Event inputs = new Event();
      for (int i = 0; i < exec.getArguments().size(); i++) {
         String name = exec.getNames().get(i);
         if (name == null) {
            // A marker past the inputs stands for an output, as the parameter metadata has them.
            if (i >= info.getInputs().size() && i < info.getInputs().size() + info.getOutputs().size() && exec.getArguments().get(i) instanceof ValueReference) {
               continue;
            }
            if (i >= info.getInputs().size()) {
               throw new CollectorException("Query", "The procedure [" + exec.getProcedure() + "] takes " + info.getInputs().size() + " inputs.");
            }
            name = info.getInputs().get(i).getValue("name");
         }
         Expression argument = exec.getArguments().get(i);
         Object value = argument instanceof Literal ? ((Literal)argument).getValue() : argument instanceof ValueReference ? options.getParameter((ValueReference)argument) : null;
         if (value != null) {
            // an input named again takes one more value
            inputs.addValue(name, new ValueConverter().convert(value));
         }
      }
      for (ParamValue p : this.parameters) {
         if (p != null && p.getName() != null && p.getKind() != 1 && p.getValue() != null) {
            inputs.setValue(p.getName(), new ValueConverter().convert(p.getValue()));
         }
      }
      ActionContext context = new ActionContext(this.connection, info.getTitle(), inputs);
      java.util.List<Event> events = ScriptRunner.run(script, "GET", context);
      Column[] columns = context.getColumns();
      if (columns == null) {
         java.util.List<Column> outputs = new java.util.ArrayList<Column>();
         for (Event output : info.getOutputs()) {
            if (!"*".equals(output.getValue("name"))) {
               outputs.add(Column.describe(info.getTitle(), output.getValue("name"), SqlTypes.getType(ScriptInfo.xsType(output.getValue("xs:type"))), 2000, false, output.getValue("desc")));
            }
         }
         for (Event e : events) {
            for (String name : e.getNames()) {
               if (outputs.stream().noneMatch(c -> c.getColumnName().equalsIgnoreCase(name))) {
                  outputs.add(Column.describe(info.getTitle(), name, java.sql.Types.VARCHAR, 2000, false, null));
               }
            }
         }
         columns = outputs.toArray(new Column[0]);
      }
      return new ProcedureResultSet(TableSource.toRows(this.connection, columns, events));
   }

   /**
    * Runs the command with its parameters: a procedure call runs its script, anything else
    * gives the rows of execute().
    */
   public StatementResult run() throws Exception {
      this.prepare();
      ExpressionVisitor node = this.statement.getStatement();
      if (node instanceof ExecStatement) {
         return this.call((ExecStatement)node);
      }
      this.check();
      if (this.updatesView) {
         this.executeStatement();
         return new StatementResult(0);
      }
      if (!(node instanceof QueryBlock) && !(node instanceof OAuthCommand)) {
         return new StatementResult(new WriteExecutor(this.connection, this.statement, this.parameters).run());
      }
      return new StatementResult(this.execute());
   }

   /**
    * The rows of the prepared statement; special commands run their own work here.
    */
   protected RowReader execute() throws Exception {
      QueryBlock query = this.statement.getQueryBlock();
      if (query == null) {
         throw new CollectorException("Query", "The statement can't be run: " + this.commandText);
      }
      QueryExecutor executor = new QueryExecutor(this.connection, this.parameters);
      return executor.execute(new SqlParser(this.statement));
   }

   /**
    * The first node of the chain the command runs through: the session's OAuth state, when it
    * has one.
    */
   protected CommandNode firstNode() {
      return this.connection.getSession();
   }

   public RowReader executeQuery(String sql) throws Exception {
      StatementResult result = this.run();
      if (!result.hasRows()) {
         throw new CollectorException("Query", "The statement did not return rows.");
      }
      return result.getRows();
   }

   /**
    * The columns the query gives, known without reading its rows; null for a statement that gives
    * no rows.
    */
   public Column[] describe() throws Exception {
      this.prepare();
      if (this.statement.getQueryBlock() == null) {
         return null;
      }
      ParsedStatement copy = ParsedStatement.parse(this.commandText, this.connection.getProviderName());
      copy.getQueryBlock().setSchemaOnly(true);
      SchemaQueryExecutor executor = new SchemaQueryExecutor();
      executor.init(this.connection, this.parameters);
      return executor.execute(new SqlParser(copy)).getColumns();
   }

   /**
    * 1 for a statement, 2 for a prepared one.
    */
   public int getCommandType() {
      return this.commandType;
   }

   /**
    * Runs the command: its rows, or for a statement that changes rows a result with no columns
    * whose row count is the count of rows it changed.
    */
   public RowReader execute(String sql) throws Exception {
      StatementResult result = this.run();
      return result.hasRows() ? result.getRows() : new QueryBuilder().setUpdateCount(result.getUpdateCount()).build();
   }

   /**
    * Asks the command to stop; a run that sees it reports itself cancelled.
    */
   public void cancel() {
      this.cancelled = true;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   /**
    * Lets the parsed statement go; the command can be prepared again.
    */
   public void close() {
      this.statement = null;
      this.command = null;
   }

   /**
    * Whether the command creates, alters or drops a view of the session (see check()).
    */
   protected boolean updatesView;
   protected SqlOptions options;
   /**
    * The operation a special command prepared to run.
    */
   protected ViewOperation prepared;

   /**
    * Checks the command before it runs: it parses, and whether it changes a view is known.
    */
   protected void check() throws Exception {
      this.prepare();
      this.options = new SqlOptions(this.parameters);
      this.updatesView = this.statement.getCreateView() != null || this.statement.getAlterView() != null
            || this.statement.getDropTarget() != null && this.statement.getDropTarget().getKind().endsWith("VIEW");
   }

   /**
    * Runs a statement that run() does not run itself (a view statement): special commands run
    * their own work here, others give the rows of execute().
    */
   protected RowReader executeStatement() throws Exception {
      return this.execute();
   }

   protected StatementExecutor getExecutor() {
      return new StatementExecutor();
   }
}
