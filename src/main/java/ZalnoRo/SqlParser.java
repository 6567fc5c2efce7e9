package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the statement tree from tokens, by recursive descent.
 */
public class SqlParser {
   private static final String[] RESERVED = {"SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER", "ON", "AND", "OR", "NOT", "AS", "SET", "VALUES", "INTO", "BY", "ASC", "DESC", "IS", "IN", "LIKE", "BETWEEN", "CASE", "WHEN", "THEN", "ELSE", "END", "EXISTS", "NATURAL", "CONTAINS"};
   private final SqlTokenizer tokens;
   private final SqlContext context;

   private ExpressionVisitor statement;
   private ParsedStatement parsed;

   public SqlParser(SqlTokenizer tokens, SqlContext context) {
      this.tokens = tokens;
      this.context = context == null ? new SqlContext(null) : context;
   }

   /**
    * A parser that holds a statement already parsed.
    */
   public SqlParser(ParsedStatement parsed) {
      this(null, null);
      this.parsed = parsed;
      this.statement = parsed.getStatement();
   }

   /**
    * A parser that holds a statement built rather than parsed.
    */
   public SqlParser(ExpressionVisitor statement) {
      this(null, null);
      this.statement = statement;
   }

   public ExpressionVisitor getStatement() {
      return this.statement;
   }

   public ParsedStatement getParsedStatement() {
      return this.parsed;
   }

   public SqlContext getContext() {
      return this.context;
   }

   private static boolean isReserved(Token t) {
      if (t.type != Token.WORD) {
         return false;
      }
      for (String word : RESERVED) {
         if (t.text.equalsIgnoreCase(word)) {
            return true;
         }
      }
      return false;
   }

   /**
    * A name: a word that is not a keyword, or a quoted name.
    */
   public String parseName() throws CollectorException {
      Token t = this.tokens.current();
      if (t.type == Token.NAME || t.type == Token.WORD && !isReserved(t)) {
         this.tokens.next();
         return t.text;
      }
      throw this.tokens.syntaxError("a name");
   }

   /**
    * [catalog.][schema.]table, as a table node with no alias.
    */
   public StatementNode parseTableName() throws CollectorException {
      List<String> parts = new ArrayList<String>();
      parts.add(this.parseName());
      while (this.tokens.accept(".")) {
         parts.add(this.parseName());
      }
      int n = parts.size();
      return new StatementNode(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), null);
   }

   /**
    * A whole statement.
    */
   public ExpressionVisitor parseStatement() throws CollectorException {
      Token t = this.tokens.current();
      if (t.is("SELECT") || t.is("(")) {
         return this.parseQuery();
      }
      if (t.is("{")) {
         this.tokens.next();
         ExpressionVisitor call = this.parseStatement();
         this.tokens.expect("}");
         return call;
      }
      if (t.is("EXEC") || t.is("EXECUTE") || t.is("CALL")) {
         return this.parseExec();
      }
      if (t.is("INSERT")) {
         return this.parseInsert();
      }
      if (t.is("UPDATE")) {
         this.tokens.next();
         StatementNode table = this.parseTableName();
         this.tokens.expect("SET");
         List<String> columns = new ArrayList<String>();
         List<Expression> values = new ArrayList<Expression>();
         do {
            columns.add(this.parseName());
            this.tokens.expect("=");
            values.add(this.parseExpression());
         } while (this.tokens.accept(","));
         return new UpdateStatement(this.context, table, columns, values, this.tokens.accept("WHERE") ? this.parseCondition() : null);
      }
      if (t.is("DELETE")) {
         this.tokens.next();
         this.tokens.expect("FROM");
         StatementNode table = this.parseTableName();
         return new DeleteStatement(this.context, table, this.tokens.accept("WHERE") ? this.parseCondition() : null);
      }
      if (t.is("CREATE") || t.is("ALTER")) {
         Token next = this.tokens.peek();
         if (next.is("VIEW") || next.is("LOCAL")) {
            try {
               return new CreateViewStatement(this.tokens, this.context);
            } catch (CollectorException e) {
               throw e;
            } catch (Exception e) {
               throw new CollectorException("SyntaxError", e.getMessage(), e);
            }
         }
      }
      if (t.is("CREATE")) {
         this.tokens.next();
         this.tokens.expect("TABLE");
         StatementNode table = this.parseTableName();
         this.tokens.expect("(");
         List<Column> columns = new ArrayList<Column>();
         do {
            columns.add(this.parseColumnDefinition(table.getTableName()));
         } while (this.tokens.accept(","));
         this.tokens.expect(")");
         return new CreateTableStatement(this.context, table, columns);
      }
      if (t.is("ALTER")) {
         this.tokens.next();
         this.tokens.expect("TABLE");
         StatementNode table = this.parseTableName();
         NodeList<Value> values = new NodeList<Value>();
         AlterTableOperation operation;
         if (this.tokens.accept("ADD")) {
            this.tokens.accept("COLUMN");
            boolean paren = this.tokens.accept("(");
            do {
               Column c = this.parseColumnDefinition(table.getTableName());
               values.add(new LiteralValue(c, c.getColumnName(), c.getSize(), false));
            } while (paren && this.tokens.accept(","));
            if (paren) {
               this.tokens.expect(")");
            }
            operation = new AddColumnOperation(values, false, paren);
         } else if (this.tokens.accept("DROP")) {
            this.tokens.accept("COLUMN");
            String name = this.parseName();
            values.add(new LiteralValue(name, name, java.sql.Types.VARCHAR, false));
            operation = new AlterTableOperation(AlterTableAction.DROP_COLUMN, values, false, false, false);
         } else {
            throw this.tokens.syntaxError("ADD or DROP");
         }
         operation.setTable(table);
         return operation;
      }
      if (t.is("DROP")) {
         this.tokens.next();
         String kind = this.tokens.accept("LOCAL") ? "LOCAL VIEW" : this.tokens.current().is("VIEW") ? "VIEW" : "TABLE";
         if (!this.tokens.accept("VIEW")) {
            this.tokens.expect("TABLE");
         }
         return new DropStatement(this.context, this.parseTableName(), kind);
      }
      if (t.is("OAUTH")) {
         Token action = this.tokens.next();
         if (!action.is("CONNECT") && !action.is("REFRESH") && !action.is("CREDENTIALS")) {
            throw this.tokens.syntaxError("CONNECT, REFRESH or CREDENTIALS");
         }
         this.tokens.next();
         return new OAuthCommand(this.context, action.text.toUpperCase());
      }
      throw this.tokens.syntaxError("SELECT");
   }

   /**
    * INSERT INTO table [(columns)] VALUES (row), ... | query.
    */
   private InsertStatement parseInsert() throws CollectorException {
      this.tokens.expect("INSERT");
      this.tokens.expect("INTO");
      StatementNode table = this.parseTableName();
      List<String> columns = new ArrayList<String>();
      if (this.tokens.current().is("(") && !this.tokens.peek().is("SELECT")) {
         this.tokens.next();
         do {
            columns.add(this.parseName());
         } while (this.tokens.accept(","));
         this.tokens.expect(")");
      }
      List<List<Expression>> rows = new ArrayList<List<Expression>>();
      if (this.tokens.accept("VALUES")) {
         do {
            this.tokens.expect("(");
            rows.add(new ArrayList<Expression>(this.parseArguments()));
         } while (this.tokens.accept(","));
         return new InsertStatement(this.context, table, columns, rows, null);
      }
      return new InsertStatement(this.context, table, columns, rows, this.parseQuery());
   }

   /**
    * name type [(length[, scale])] [PRIMARY KEY] [NOT NULL | NULL]: a column as CREATE TABLE
    * and ALTER TABLE ADD name it.
    */
   private Column parseColumnDefinition(String table) throws CollectorException {
      String name = this.parseName();
      String type = this.tokens.current().isName() ? this.parseName() : "VARCHAR";
      int length = 0;
      if (this.tokens.accept("(")) {
         length = Integer.parseInt(this.tokens.current().text);
         this.tokens.next();
         if (this.tokens.accept(",")) {
            this.tokens.next();
         }
         this.tokens.expect(")");
      }
      boolean key = false;
      while (true) {
         if (this.tokens.accept("PRIMARY")) {
            this.tokens.expect("KEY");
            key = true;
         } else if (this.tokens.accept("NOT")) {
            this.tokens.expect("NULL");
         } else if (!this.tokens.accept("NULL")) {
            break;
         }
      }
      return Column.describe(table, name, SqlTypes.getType(type), length, key, null);
   }

   /**
    * EXEC name [@a =] v, ... or CALL name([a =>] v, ...): arguments by name or by position.
    */
   private ExecStatement parseExec() throws CollectorException {
      boolean call = this.tokens.current().is("CALL");
      this.tokens.next();
      String procedure = this.parseTableName().getTableName();
      List<String> names = new ArrayList<String>();
      List<Expression> arguments = new ArrayList<Expression>();
      boolean parens = this.tokens.accept("(");
      if (call && !parens && !this.tokens.atEnd() && !this.tokens.current().is("}")) {
         throw this.tokens.syntaxError("(");
      }
      if (!(parens && this.tokens.accept(")")) && !this.tokens.atEnd() && !this.tokens.current().is("}") && !this.tokens.current().is(";")) {
         do {
            Token t = this.tokens.current();
            String name = null;
            if (t.type == Token.PARAMETER && !t.text.equals("?") && this.tokens.peek().is("=")) {
               name = t.text.substring(1);
               this.tokens.next();
               this.tokens.next();
            } else if (t.isName() && this.tokens.peek().is("=>")) {
               name = t.text;
               this.tokens.next();
               this.tokens.next();
            }
            names.add(name);
            arguments.add(this.parseExpression());
         } while (this.tokens.accept(","));
         if (parens) {
            this.tokens.expect(")");
         }
      }
      return new ExecStatement(this.context, procedure, names, arguments);
   }

   /**
    * A query: SELECT blocks joined by UNION [ALL], then ORDER BY, LIMIT and OFFSET.
    */
   public QueryBlock parseQuery() throws CollectorException {
      QueryBlock query = this.parseSelectBlock();
      while (this.tokens.accept("UNION")) {
         boolean all = this.tokens.accept("ALL");
         query = new SetOperationBlock(this.context, query, this.parseSelectBlock(), all);
      }
      NodeList<OrderByItem> orderBy = new NodeList<OrderByItem>();
      if (this.tokens.accept("ORDER")) {
         this.tokens.expect("BY");
         do {
            Expression e = this.parseExpression();
            boolean descending = this.tokens.accept("DESC");
            if (!descending) {
               this.tokens.accept("ASC");
            }
            orderBy.add(new OrderByItem(e, descending));
         } while (this.tokens.accept(","));
      }
      if (query instanceof SetOperationBlock) {
         ((SetOperationBlock)query).setOrderBy(orderBy);
      } else if (!orderBy.isEmpty()) {
         ((MutableQueryBlock)query).setOrderBy(orderBy);
      }
      if (this.tokens.accept("LIMIT")) {
         query.setLimit(this.parseExpression());
      }
      if (this.tokens.accept("OFFSET")) {
         query.setOffset(this.parseExpression());
      }
      return query;
   }

   private QueryBlock parseSelectBlock() throws CollectorException {
      if (this.tokens.accept("(")) {
         QueryBlock inner = this.parseQuery();
         this.tokens.expect(")");
         return inner;
      }
      this.tokens.expect("SELECT");
      SelectStatement select = new SelectStatement(this.context);
      select.setDistinct(this.tokens.accept("DISTINCT"));
      if (!select.isDistinct()) {
         this.tokens.accept("ALL");
      }
      if (this.tokens.accept("TOP")) {
         select.setLimit(this.parsePrimary());
      }
      ExpressionList<ValueVisitor> columns = new ExpressionList<ValueVisitor>();
      do {
         columns.add(this.parseSelectItem());
      } while (this.tokens.accept(","));
      select.setColumns(columns);
      if (this.tokens.accept("FROM")) {
         NodeList<StatementNode> tables = new NodeList<StatementNode>();
         do {
            tables.add(this.parseJoinedTable());
         } while (this.tokens.accept(","));
         select.setTables(tables);
      }
      if (this.tokens.accept("WHERE")) {
         select.setWhere(this.parseCondition());
      }
      if (this.tokens.accept("GROUP")) {
         this.tokens.expect("BY");
         NodeList<Expression> groupBy = new NodeList<Expression>();
         do {
            groupBy.add(this.parseExpression());
         } while (this.tokens.accept(","));
         select.setGroupBy(groupBy, null);
      }
      if (this.tokens.accept("HAVING")) {
         select.setHaving(new HavingClause(this.parseCondition()));
      }
      return select;
   }

   private ValueVisitor parseSelectItem() throws CollectorException {
      Token t = this.tokens.current();
      if (t.is("*")) {
         this.tokens.next();
         return this.context.addReference(new TableReference(null, "*", 0));
      }
      if (t.isName() && this.tokens.peek().is(".")) {
         int mark = this.mark();
         String table = this.parseName();
         this.tokens.expect(".");
         if (this.tokens.accept("*")) {
            return this.context.addReference(new TableReference(new StatementNode(table), "*", 0));
         }
         this.reset(mark);
      }
      Expression e = this.parseExpression();
      String alias = null;
      if (this.tokens.accept("AS")) {
         alias = this.parseName();
      } else if (this.tokens.current().type == Token.NAME || this.tokens.current().type == Token.WORD && !isReserved(this.tokens.current())) {
         alias = this.parseName();
      }
      if (e instanceof TableReference) {
         TableReference r = (TableReference)e;
         return alias == null ? r : this.context.addReference(new TableReference(r.getOwner(), r.getName(), alias, r.getFlags()));
      }
      if (e instanceof FunctionCall) {
         ((FunctionCall)e).setAlias(alias);
         return (FunctionCall)e;
      }
      if (e instanceof Literal) {
         ((Literal)e).setAlias(alias);
         return (Literal)e;
      }
      if (e instanceof SubqueryExpression) {
         SubquerySelectItem item = new SubquerySelectItem(((SubqueryExpression)e).getQuery());
         item.setAlias(alias);
         return item;
      }
      return new ExpressionColumn(e, alias);
   }

   private int mark() {
      return this.tokens.mark();
   }

   private void reset(int mark) {
      this.tokens.reset(mark);
   }

   /**
    * A table with its joins: table [alias] {[INNER|LEFT|RIGHT|FULL] [OUTER] JOIN table [alias] ON
    * condition | CROSS JOIN table [alias]}.
    */
   private StatementNode parseJoinedTable() throws CollectorException {
      StatementNode first = this.parseTableReference();
      JoinClause head = null;
      JoinClause last = null;
      while (true) {
         JoinType type;
         if (this.tokens.accept("JOIN")) {
            type = JoinType.INNER;
         } else if (this.tokens.accept("INNER")) {
            type = JoinType.INNER;
         } else if (this.tokens.accept("LEFT")) {
            type = JoinType.LEFT;
         } else if (this.tokens.accept("RIGHT")) {
            type = JoinType.RIGHT;
         } else if (this.tokens.accept("FULL")) {
            type = JoinType.FULL;
         } else if (this.tokens.accept("CROSS")) {
            type = JoinType.CROSS;
         } else if (this.tokens.accept("NATURAL")) {
            type = JoinType.NATURAL;
         } else {
            break;
         }
         if (type != JoinType.INNER || this.tokens.current().is("JOIN") || this.tokens.current().is("OUTER")) {
            this.tokens.accept("OUTER");
            this.tokens.expect("JOIN");
         }
         StatementNode table = this.parseTableReference();
         Expression condition = null;
         if (type != JoinType.CROSS && type != JoinType.NATURAL) {
            this.tokens.expect("ON");
            condition = this.parseCondition();
         }
         JoinClause join = new JoinClause(type, table, condition);
         if (head == null) {
            head = join;
         } else {
            last.setNext(join);
         }
         last = join;
      }
      return head == null ? first : first.withJoin(head);
   }

   private StatementNode parseTableReference() throws CollectorException {
      if (this.tokens.accept("(")) {
         if (this.tokens.current().is("SELECT") || this.tokens.current().is("(")) {
            QueryBlock query = this.parseQuery();
            this.tokens.expect(")");
            return new StatementNode(query, this.parseAlias());
         }
         StatementNode nested = this.parseJoinedTable();
         this.tokens.expect(")");
         return StatementNode.nested(nested, this.parseAlias());
      }
      StatementNode name = this.parseTableName();
      if (this.tokens.current().is("(")) {
         this.tokens.next();
         FunctionCall call = new FunctionCall(name.getTableName(), this.parseArguments(), false);
         return StatementNode.function(call, this.parseAlias());
      }
      return new StatementNode(name.getCatalog(), name.getSchema(), name.getTableName(), this.parseAlias());
   }

   private String parseAlias() throws CollectorException {
      if (this.tokens.accept("AS")) {
         return this.parseName();
      }
      Token t = this.tokens.current();
      if (t.type == Token.NAME || t.type == Token.WORD && !isReserved(t)) {
         return this.parseName();
      }
      return null;
   }

   /**
    * A condition: OR of ANDs of [NOT] predicates.
    */
   public TableRef parseCondition() throws CollectorException {
      TableRef left = this.parseAnd();
      while (this.tokens.accept("OR")) {
         left = new LogicalCondition(left, LogicalOperator.Or, this.parseAnd());
      }
      return left;
   }

   private TableRef parseAnd() throws CollectorException {
      TableRef left = this.parseNot();
      while (this.tokens.accept("AND")) {
         left = new LogicalCondition(left, LogicalOperator.And, this.parseNot());
      }
      return left;
   }

   private TableRef parseNot() throws CollectorException {
      if (this.tokens.accept("NOT")) {
         return new NotPredicate(this.parseNot());
      }
      return this.parsePredicate();
   }

   private TableRef parsePredicate() throws CollectorException {
      if (this.tokens.accept("EXISTS")) {
         this.tokens.expect("(");
         QueryBlock query = this.parseQuery();
         this.tokens.expect(")");
         return new SubqueryRef(query);
      }
      if (this.tokens.current().is("(")) {
         int mark = this.mark();
         int parameters = this.context.getParameterCount();
         int references = this.context.getReferences().size();
         this.tokens.next();
         if (!this.tokens.current().is("SELECT")) {
            try {
               TableRef inner = this.parseCondition();
               if (this.tokens.accept(")") && !this.startsOperator()) {
                  return inner;
               }
            } catch (CollectorException e) {
               // not a parenthesized condition: read it as an expression below
            }
         }
         this.reset(mark);
         this.context.rewind(parameters, references);
      }
      Expression left = this.parseExpression();
      boolean not = this.tokens.accept("NOT");
      if (this.tokens.accept("IN")) {
         this.tokens.expect("(");
         Expression right;
         if (this.tokens.current().is("SELECT")) {
            right = new SubqueryExpression(this.parseQuery());
            this.tokens.expect(")");
         } else {
            right = new InList(this.parseArguments());
         }
         return new BinaryPredicate(left, not ? Operator.NOT_IN : Operator.IN, null, right);
      }
      if (this.tokens.accept("LIKE")) {
         TableRef like = new BinaryPredicate(left, Operator.LIKE, null, this.parseExpression());
         return not ? new NotPredicate(like) : like;
      }
      if (this.tokens.accept("BETWEEN")) {
         Expression low = this.parseExpression();
         this.tokens.expect("AND");
         Expression high = this.parseExpression();
         TableRef between = new LogicalCondition(new BinaryPredicate(left, Operator.BIGGER_EQUAL, null, low), LogicalOperator.And, new BinaryPredicate(left, Operator.SMALLER_EQUAL, null, high));
         return not ? new NotPredicate(between) : between;
      }
      if (not) {
         throw this.tokens.syntaxError("IN, LIKE or BETWEEN");
      }
      if (this.tokens.accept("IS")) {
         boolean isNot = this.tokens.accept("NOT");
         Expression right = this.parsePrimary();
         return new BinaryPredicate(left, isNot ? Operator.IS_NOT : Operator.IS, null, right);
      }
      if (this.tokens.accept("CONTAINS")) {
         return new BinaryPredicate(left, Operator.CONTAINS, null, this.parseExpression());
      }
      Operator op = this.comparison();
      if (op == null) {
         return new BinaryPredicate(left, Operator.EQUAL, null, new Literal(Boolean.TRUE));
      }
      String quantifier = null;
      for (String q : new String[]{"ALL", "ANY", "SOME"}) {
         if (this.tokens.current().is(q) && this.tokens.peek().is("(")) {
            quantifier = q;
            this.tokens.next();
         }
      }
      return new BinaryPredicate(left, op, quantifier, this.parseExpression());
   }

   private boolean startsOperator() {
      Token t = this.tokens.current();
      for (String s : new String[]{"=", "<>", "!=", "<", ">", "<=", ">=", "+", "-", "*", "/", "%", "||", "IN", "LIKE", "IS", "BETWEEN", "NOT", "CONTAINS"}) {
         if (t.is(s)) {
            return true;
         }
      }
      return false;
   }

   private Operator comparison() {
      Token t = this.tokens.current();
      Operator op = null;
      if (t.is("=")) {
         op = Operator.EQUAL;
      } else if (t.is("<>") || t.is("!=")) {
         op = Operator.NOT_EQUAL;
      } else if (t.is("<")) {
         op = Operator.SMALLER;
      } else if (t.is("<=")) {
         op = Operator.SMALLER_EQUAL;
      } else if (t.is(">")) {
         op = Operator.BIGGER;
      } else if (t.is(">=")) {
         op = Operator.BIGGER_EQUAL;
      }
      if (op != null) {
         this.tokens.next();
      }
      return op;
   }

   /**
    * An expression: terms joined by + - and ||.
    */
   public Expression parseExpression() throws CollectorException {
      Expression left = this.parseTerm();
      while (this.tokens.current().is("+") || this.tokens.current().is("-") || this.tokens.current().is("||")) {
         String op = this.tokens.current().text;
         this.tokens.next();
         left = new ArithmeticExpression(left, op, this.parseTerm());
      }
      return left;
   }

   private Expression parseTerm() throws CollectorException {
      Expression left = this.parsePrimary();
      while (this.tokens.current().is("*") || this.tokens.current().is("/") || this.tokens.current().is("%")) {
         String op = this.tokens.current().text;
         this.tokens.next();
         left = new ArithmeticExpression(left, op, this.parsePrimary());
      }
      return left;
   }

   private Expression parsePrimary() throws CollectorException {
      Token t = this.tokens.current();
      switch (t.type) {
         case Token.STRING:
            this.tokens.next();
            return new Literal(t.text);
         case Token.NUMBER:
            this.tokens.next();
            return new Literal(t.text.contains(".") || t.text.contains("e") || t.text.contains("E") ? (Object)Double.valueOf(t.text) : (Object)Long.valueOf(t.text));
         case Token.PARAMETER:
            this.tokens.next();
            return this.context.addReference(t.text.equals("?") ? new ValueReference("?", this.context.nextParameter()) : new ValueReference(t.text.substring(1), 0));
         default:
            break;
      }
      if (t.is("-")) {
         this.tokens.next();
         Expression operand = this.parsePrimary();
         if (operand instanceof Literal && ((Literal)operand).getValue() instanceof Number) {
            Number n = (Number)((Literal)operand).getValue();
            return new Literal(n instanceof Long ? (Object)Long.valueOf(-n.longValue()) : (Object)Double.valueOf(-n.doubleValue()));
         }
         return new ArithmeticExpression(new Literal(Long.valueOf(0)), "-", operand);
      }
      if (t.is("(")) {
         this.tokens.next();
         if (this.tokens.current().is("SELECT")) {
            QueryBlock query = this.parseQuery();
            this.tokens.expect(")");
            return new SubqueryExpression(query);
         }
         Expression inner = this.parseExpression();
         this.tokens.expect(")");
         return new ParenthesizedExpression(inner);
      }
      if (t.is("NULL")) {
         this.tokens.next();
         return new Literal(null);
      }
      if (t.is("TRUE") || t.is("FALSE")) {
         this.tokens.next();
         return new Literal(Boolean.valueOf(t.text));
      }
      if (t.is("CASE")) {
         return this.parseCase();
      }
      // CONTAINS between two operands is the operator, before a parenthesis the function
      if (t.type == Token.WORD && (!isReserved(t) || t.is("CONTAINS")) && this.tokens.peek().is("(")) {
         this.tokens.next();
         this.tokens.next();
         if (this.tokens.accept("*")) {
            this.tokens.expect(")");
            NodeList<Expression> star = new NodeList<Expression>();
            star.add(new Literal("*"));
            return new FunctionCall(t.text.toUpperCase(), star, false);
         }
         boolean distinct = this.tokens.accept("DISTINCT");
         return new FunctionCall(t.text.toUpperCase(), this.parseArguments(), distinct);
      }
      if (t.isName() && !isReserved(t)) {
         List<String> parts = new ArrayList<String>();
         parts.add(this.parseName());
         while (this.tokens.accept(".")) {
            parts.add(this.parseName());
         }
         int n = parts.size();
         StatementNode owner = n == 1 ? null : n == 2 ? new StatementNode(parts.get(0)) : new StatementNode(null, parts.get(n - 3), parts.get(n - 2), parts.get(n - 2));
         return this.context.addReference(new TableReference(owner, parts.get(n - 1), 0));
      }
      throw this.tokens.syntaxError("an expression");
   }

   /**
    * The arguments of a call or an IN list, after the "(": expressions up to the ")".
    */
   private NodeList<Expression> parseArguments() throws CollectorException {
      NodeList<Expression> arguments = new NodeList<Expression>();
      if (!this.tokens.accept(")")) {
         do {
            arguments.add(this.parseExpression());
         } while (this.tokens.accept(","));
         this.tokens.expect(")");
      }
      return arguments;
   }

   private Expression parseCase() throws CollectorException {
      this.tokens.expect("CASE");
      Expression subject = this.tokens.current().is("WHEN") ? null : this.parseExpression();
      List<Expression[]> branches = new ArrayList<Expression[]>();
      while (this.tokens.accept("WHEN")) {
         Expression condition = subject == null ? this.parseCondition() : new BinaryPredicate(subject, Operator.EQUAL, null, this.parseExpression());
         this.tokens.expect("THEN");
         branches.add(new Expression[]{condition, this.parseExpression()});
      }
      Expression otherwise = this.tokens.accept("ELSE") ? this.parseExpression() : null;
      this.tokens.expect("END");
      return new CaseExpression(branches, otherwise);
   }
}
