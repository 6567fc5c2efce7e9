package ZalnoRo;

import java.util.List;

/**
 * A parsed SQL statement: its text, its tree, and the references it names.
 */
public class ParsedStatement {
   private final String sql;
   private final ExpressionVisitor statement;
   private final SqlContext context;

   private ParsedStatement(String sql, ExpressionVisitor statement, SqlContext context) {
      this.sql = sql;
      this.statement = statement;
      this.context = context;
   }

   public static ParsedStatement parse(String sql, String dialect) throws CollectorException {
      SqlContext context = new SqlContext(dialect);
      SqlTokenizer tokens = new SqlTokenizer(sql);
      tokens.check();
      SqlParser parser = new SqlParser(tokens, context);
      ExpressionVisitor statement = parser.parseStatement();
      tokens.accept(";");
      if (!tokens.atEnd()) {
         throw tokens.syntaxError("end of statement");
      }
      return new ParsedStatement(sql, statement, context);
   }

   public String getDialect() {
      return this.context.getDialect();
   }

   public String getSql() {
      return this.sql;
   }

   public ExpressionVisitor getStatement() {
      return this.statement;
   }

   public OAuthCommand getOAuthCommand() {
      return this.statement instanceof OAuthCommand ? (OAuthCommand)this.statement : null;
   }

   public QueryBlock getQueryBlock() {
      return this.statement instanceof QueryBlock ? (QueryBlock)this.statement : null;
   }

   public int getParameterCount() {
      return this.context.getParameterCount();
   }

   /**
    * The table the statement reads or changes first; null when it names none.
    */
   public String getSourceName() {
      StatementNode table = this.getSchema();
      return table == null ? null : table.getTableName();
   }

   public ParsedStatement getRoot() {
      return this;
   }

   /**
    * The statement's first table.
    */
   public StatementNode getSchema() {
      QueryBlock query = this.getQueryBlock();
      return query != null ? query.getPrimaryTable() : this.statement.getTable();
   }

   /**
    * The table a statement changes; null for a query or a procedure call.
    */
   public StatementNode getTarget() {
      return this.statement instanceof QueryBlock || this.statement instanceof ExecStatement ? null : this.statement.getTable();
   }

   /**
    * The table the statement names first: the one it changes, or the first it reads.
    */
   public StatementNode getTable() {
      StatementNode target = this.getTarget();
      return target != null ? target : this.getSchema();
   }

   /**
    * The WHERE of an UPDATE or a DELETE; null when it has none.
    */
   public TableRef getCondition() {
      return this.statement instanceof UpdateStatement ? ((UpdateStatement)this.statement).getWhere() : this.statement instanceof DeleteStatement ? ((DeleteStatement)this.statement).getWhere() : null;
   }

   public List<Reference> getReferences() {
      return this.context.getReferences();
   }

   /**
    * The statement's query: the table it reads and its condition; null for a statement that is
    * no query.
    */
   public QueryBlock getSource() {
      return this.getQueryBlock();
   }

   /**
    * The kind of statement, by its first keyword.
    */
   public StatementType getStatementType() {
      String first = this.sql.trim().split("\\s+", 2)[0].toUpperCase();
      for (StatementType type : StatementType.values()) {
         if (type.keyword.equals(first)) {
            return type;
         }
      }
      return StatementType.OTHER;
   }

   public static ParsedStatement parse(String sql) throws CollectorException {
      return parse(sql, null);
   }

   private String rowsTable;

   /**
    * Names the temporary table of the rows a bulk INSERT, UPDATE or DELETE writes
    * (Connection.getReader() holds them).
    */
   public void setRowsTable(String table) {
      this.rowsTable = table;
   }

   /**
    * The query of the statement: a query itself, else the statement's table with its WHERE.
    */
   public QueryBlock getBlock() throws CollectorException {
      QueryBlock query = this.getQueryBlock();
      if (query != null || this.getTarget() == null) {
         return query;
      }
      StatementNode target = this.getTarget();
      QueryBlock block = parse("SELECT * FROM " + Strings.escapeName(target.getTableName()), this.getDialect()).getQueryBlock();
      block.setWhere(this.getCondition());
      return block;
   }

   /**
    * The rows an INSERT writes, as a query of its temporary table; null for another statement
    * or before the rows are put there.
    */
   public ParsedStatement getInsert() throws CollectorException {
      return this.statement instanceof InsertStatement ? this.rows() : null;
   }

   public ParsedStatement getUpdate() throws CollectorException {
      return this.statement instanceof UpdateStatement ? this.rows() : null;
   }

   public ParsedStatement getDelete() throws CollectorException {
      return this.statement instanceof DeleteStatement ? this.rows() : null;
   }

   private ParsedStatement rows() throws CollectorException {
      return this.rowsTable == null ? null : parse("SELECT * FROM " + Strings.escapeName(this.rowsTable), this.getDialect());
   }

   /**
    * The view a CREATE [LOCAL] VIEW makes; null for another statement.
    */
   public CreateViewStatement getCreateView() {
      return this.statement instanceof CreateViewStatement && this.getStatementType() == StatementType.CREATE ? (CreateViewStatement)this.statement : null;
   }

   /**
    * The new definition an ALTER [LOCAL] VIEW gives; null for another statement.
    */
   public CreateViewStatement getAlterView() {
      return this.statement instanceof CreateViewStatement && this.getStatementType() == StatementType.ALTERTABLE ? (CreateViewStatement)this.statement : null;
   }

   /**
    * What a DROP statement drops (its kind: TABLE, VIEW or LOCAL VIEW); null for another statement.
    */
   public DropStatement getDropTarget() {
      return this.statement instanceof DropStatement ? (DropStatement)this.statement : null;
   }
}
