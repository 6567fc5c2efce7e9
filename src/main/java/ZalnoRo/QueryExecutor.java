package ZalnoRo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs queries: reads the FROM tables and joins them, filters by WHERE, groups, computes the
 * select list, then DISTINCT, ORDER BY, OFFSET and LIMIT. The result is a row set whose columns
 * are named by the select list.
 */
public class QueryExecutor {
   protected Connection connection;
   private ExecutionContext execution;
   private QueryContext context;
   private final Map<String, RowSet> cache = new LinkedHashMap<String, RowSet>();
   protected SqlParser parser;
   protected QueryBlock query;
   protected NodeList<StatementNode> selectList;
   protected QueryPlan plan;
   protected QueryExecutor executor = this;
   private int depth;

   public QueryExecutor() {
   }

   public QueryExecutor(Connection connection, List<ParamValue> parameters) {
      this.init(connection, parameters);
   }

   public void init(Connection connection, List<ParamValue> parameters) {
      this.connection = connection;
      this.execution = new ExecutionContext(connection, new SqlOptions(parameters));
      this.context = new QueryContext(this.execution);
   }

   /**
    * Runs the query the parser holds: prepares it, then opens its rows.
    */
   public DataSource execute(SqlParser parser) throws Exception {
      this.parser = parser;
      this.query = (QueryBlock)parser.getStatement();
      this.selectList = this.query.getTables();
      this.prepare(parser);
      this.onExecute();
      return this.openDataSource();
   }

   public void prepare(SqlParser parser) throws Exception {
      this.prepare(parser.getParsedStatement());
   }

   /**
    * With AutoCache, the tables the query has read are copied into the cache database.
    */
   protected void onExecute() throws Exception {
      if (this.connection.getBoolean("AutoCache", false)) {
         CacheReplicator.replicate(this.connection, this.execution, this.context, this.cache);
      }
   }

   /**
    * Ends the preparation of the statement: nothing is left to ready.
    */
   protected void finish() {
      this.plan = null;
   }

   protected DataSource openDataSource() throws Exception {
      return this.openDefaultDataSource();
   }

   protected DataSource openDefaultDataSource() throws Exception {
      QueryPlanner planner = this.createPlanner();
      PlanContext planContext = new PlanContext(this.parser, this.buildHandle(), null, null);
      this.plan = planner.createPlan(planContext);
      return planner.execute(this.plan, this.executor, this.getFlags());
   }

   protected QueryPlanner createPlanner() {
      return new QueryPlanner();
   }

   /**
    * What the plan runs with: the statement's execution context.
    */
   protected Object buildHandle() {
      return this.execution;
   }

   protected int getFlags() {
      return 0;
   }

   /**
    * The table the query reads first.
    */
   protected StatementNode currentStatement() {
      return this.query.getPrimaryTable();
   }

   public Connection getConnection() {
      return this.connection;
   }

   public ExecutionContext getExecution() {
      return this.execution;
   }

   public QueryContext getContext() {
      return this.context;
   }

   /**
    * Readies a statement's query before it runs: reads each table it names once (a table read
    * again with the same arguments, as a correlated subquery does, comes from there), rewrites IN and
    * EXISTS subqueries as semi and anti joins where they fit (what can't be rewritten stays as it
    * is, and the reason becomes a warning of the query), and checks how much of it the source
    * could run itself.
    */
   public void prepare(ParsedStatement statement) throws Exception {
      if (statement == null) {
         return;
      }
      QueryBlock query = statement.getQueryBlock();
      NodeList<StatementNode> tables = new NodeList<StatementNode>();
      query.accept(new TableCollector(tables, new SimpleTableFilter()));
      for (StatementNode table : tables) {
         try {
            // a table whose script reads it by its query (its WHERE) is read when the query
            // reaches it, unless AutoCache wants the whole table
            String script = ScriptRunner.findScript(this.connection, table.getTableName(), ".rsd");
            if (script != null && ScriptRunner.takesQuery(script, "GET") && !this.connection.getBoolean("AutoCache", false)) {
               continue;
            }
            this.cache.putIfAbsent(table.getTableName().toLowerCase(), TableSource.read(this, table, null));
         } catch (Exception e) {
            // a table that needs its WHERE to be read is read when the query reaches it
         }
      }
      List<Exception> warnings = new ArrayList<Exception>();
      NormalizationKind kind = normalizable(query);
      if (kind != null) {
         try {
            new SemiJoinNormalizer(kind, null, warnings).normalize(query, this.connection);
         } catch (Exception e) {
            warnings.add(e);
         }
      }
      new ExceptionCollector(warnings).walk(query);
      SqlCompatibilityChecker checker = new SqlCompatibilityChecker();
      checker.setConnection(this.connection);
      ParsedStatement copy = ParsedStatement.parse(statement.getSql(), statement.getDialect());
      this.execution.setCompleteness(checker.check(new SqlStatement(copy)).getCompleteness());
      this.execution.setSourceColumns(copy.getQueryBlock().getColumns());
   }

   /**
    * The kind of semi and anti join that the query's subqueries take (EXISTS when it has one, else
    * IN), or null when it compares with subqueries through other shapes than IN and EXISTS.
    */
   private static NormalizationKind normalizable(QueryBlock query) {
      if (!(query instanceof SelectStatement) || query.getWhere() == null) {
         return null;
      }
      boolean[] found = {false, true, false};
      try {
         query.accept(new NodeVisitor() {
            public void visit(StatementNode table) {
            }

            public void visit(ExpressionVisitor statement) {
            }

            public void visit(ValueVisitor value) {
            }

            public void visit(TableRef condition) {
               if (condition instanceof SubqueryRef) {
                  found[0] = found[2] = true;
               } else if (condition instanceof BinaryPredicate && ((BinaryPredicate)condition).getRight() instanceof SubqueryExpression) {
                  found[0] = true;
                  found[1] &= ((BinaryPredicate)condition).getOperator() == Operator.IN && ((BinaryPredicate)condition).getQuantifier() == null;
               }
            }
         });
      } catch (Exception e) {
         return null;
      }
      return !found[0] || !found[1] ? null : found[2] ? NormalizationKind.SemiAntiJoinEXISTS : NormalizationKind.SemiAntiJoinIN;
   }

   /**
    * The rows of a table read by prepare(); null when it wasn't.
    */
   public RowSet cached(String table) {
      return this.cache.get(table.toLowerCase());
   }

   /**
    * Runs a query; outer is the scope of the query around a correlated subquery, else null.
    */
   public RowSet query(QueryBlock query, Scope outer) throws Exception {
      this.depth++;
      try {
         return this.queryBlock(query, outer);
      } finally {
         this.depth--;
      }
   }

   private RowSet queryBlock(QueryBlock query, Scope outer) throws Exception {
      if (query instanceof SetOperation) {
         return this.union((SetOperation)query, outer);
      }
      Map<String, List<Expression>> joinFilters = new LinkedHashMap<String, List<Expression>>();
      TableRef where = this.moveSemiJoinFilters(query, joinFilters);
      RowSet source = this.from(query, outer, joinFilters);
      Scope scope = new Scope(source, outer);
      List<Integer> kept = new ArrayList<Integer>();
      Handler filter = where == null ? null : new HandlerFactory(this, scope, null).getElement(where);
      for (int i = 0; i < source.getRowCount(); i++) {
         source.moveTo(i);
         if (filter == null || this.context.getTypeConverter().toBoolean(filter.resolve(this.context, source), false)) {
            kept.add(i);
         }
      }
      boolean grouped = !query.getGroupBy().isEmpty() || query.getHaving().size() > 0 || hasAggregate(query);
      List<List<Integer>> units = new ArrayList<List<Integer>>();
      AggregateHandler.Group group = grouped ? new AggregateHandler.Group(scope) : null;
      if (grouped) {
         units.addAll(this.groups(query, scope, kept));
      } else {
         for (int i : kept) {
            units.add(Arrays.asList(i));
         }
      }
      HandlerFactory factory = new HandlerFactory(this, scope, group);
      List<String> labels = new ArrayList<String>();
      List<Handler> handlers = new ArrayList<Handler>();
      List<Column> sources = new ArrayList<Column>();
      this.selectList(query, scope, factory, labels, handlers, sources);
      Handler having = query.getHaving().size() > 0 ? factory.getElement(query.getHaving()) : null;
      List<Handler> sortHandlers = new ArrayList<Handler>();
      List<Integer> sortColumns = new ArrayList<Integer>();
      for (OrderByItem item : query.getOrderBy()) {
         int column = this.outputColumn(item.getExpression(), labels, query);
         sortColumns.add(column);
         sortHandlers.add(column >= 0 ? null : factory.getElement(item.getExpression()));
      }
      List<Object[]> rows = new ArrayList<Object[]>();
      List<Object[]> keys = new ArrayList<Object[]>();
      for (List<Integer> unit : units) {
         if (group != null) {
            group.setRows(unit);
         }
         source.moveTo(unit.isEmpty() ? -1 : unit.get(0));
         if (having != null && !this.context.getTypeConverter().toBoolean(having.resolve(this.context, source), false)) {
            continue;
         }
         Object[] row = new Object[handlers.size()];
         for (int c = 0; c < row.length; c++) {
            row[c] = handlers.get(c).resolve(this.context, source);
         }
         Object[] key = new Object[sortHandlers.size()];
         for (int k = 0; k < key.length; k++) {
            key[k] = sortColumns.get(k) >= 0 ? row[sortColumns.get(k)] : sortHandlers.get(k).resolve(this.context, source);
         }
         rows.add(row);
         keys.add(key);
      }
      if (query.isDistinct()) {
         Set<List<Object>> seen = new HashSet<List<Object>>();
         for (int i = rows.size() - 1; i >= 0; i--) {
            if (!seen.add(Arrays.asList(rows.get(i)))) {
               rows.remove(i);
               keys.remove(i);
            }
         }
      }
      return new RowSet(this.resultColumns(labels, handlers, sources, rows), this.sortAndPage(query, rows, keys));
   }

   private RowSet union(SetOperation union, Scope outer) throws Exception {
      RowSet left = this.query((QueryBlock)union.getLeft(), outer);
      RowSet right = this.query((QueryBlock)union.getRight(), outer);
      if (left.getColumnCount() != right.getColumnCount()) {
         throw new CollectorException("Query", "The queries of a UNION must have the same number of columns.");
      }
      List<Object[]> rows = new ArrayList<Object[]>(left.getRows());
      rows.addAll(right.getRows());
      if (!union.isAll()) {
         Set<List<Object>> seen = new HashSet<List<Object>>();
         rows.removeIf(r -> !seen.add(Arrays.asList(r)));
      }
      List<Object[]> keys = new ArrayList<Object[]>();
      List<String> labels = new ArrayList<String>();
      for (Column c : left.getColumns()) {
         labels.add(c.getColumnName());
      }
      for (Object[] row : rows) {
         Object[] key = new Object[union.getOrderBy().size()];
         for (int k = 0; k < key.length; k++) {
            int column = this.outputColumn(union.getOrderBy().get(k).getExpression(), labels, union);
            if (column < 0) {
               throw new CollectorException("Query", "ORDER BY of a UNION must name a column of its result.");
            }
            key[k] = row[column];
         }
         keys.add(key);
      }
      return new RowSet(left.getColumns(), this.sortAndPage(union, rows, keys));
   }

   private List<Object[]> sortAndPage(QueryBlock query, List<Object[]> rows, List<Object[]> keys) throws Exception {
      List<Integer> order = new ArrayList<Integer>();
      for (int i = 0; i < rows.size(); i++) {
         order.add(i);
      }
      NodeList<OrderByItem> orderBy = query.getOrderBy();
      ValueComparator comparator = this.context.getQueryContext();
      order.sort((a, b) -> {
         for (int k = 0; k < orderBy.size(); k++) {
            int c = comparator.compare(keys.get(a)[k], keys.get(b)[k]);
            if (c != 0) {
               return orderBy.get(k).isDescending() ? -c : c;
            }
         }
         return 0;
      });
      int offset = query.getOffset() == null ? 0 : this.intValue(query.getOffset());
      int limit = query.getLimit() == null ? Integer.MAX_VALUE : this.intValue(query.getLimit());
      int max = this.connection.getMaxRows();
      if (max > 0 && this.depth == 1) {
         limit = Math.min(limit, max);
      }
      List<Object[]> result = new ArrayList<Object[]>();
      for (int i = offset; i < order.size() && result.size() < limit; i++) {
         result.add(rows.get(order.get(i)));
      }
      return result;
   }

   private int intValue(Expression e) throws Exception {
      Object value = new HandlerFactory(this, null, null).getElement(e).resolve(this.context, null);
      return (int)new StatementOptions().asLong(value, 0);
   }

   /**
    * The select-list column an ORDER BY item names: by 1-based position, or by the alias or
    * name of an output column; -1 when it is another expression.
    */
   private int outputColumn(Expression e, List<String> labels, QueryBlock query) throws CollectorException {
      if (e instanceof Literal && ((Literal)e).getValue() instanceof Long) {
         int position = ((Long)((Literal)e).getValue()).intValue();
         if (position < 1 || position > labels.size()) {
            throw new CollectorException("Query", "The ORDER BY position " + position + " is out of range.");
         }
         return position - 1;
      }
      if (e instanceof ColumnReference && ((ColumnReference)e).getOwner() == null) {
         for (ValueVisitor item : query.getColumns()) {
            // an aliased column or function is named by its alias, as selectList labels it
            String name = item instanceof ColumnReference ? ((ColumnReference)item).getAliasName() : item instanceof FunctionCall && ((FunctionCall)item).getAliasName() != null ? ((FunctionCall)item).getAliasName() : item instanceof SelectExpression ? ((SelectExpression)item).getName() : null;
            if (name != null && name.equalsIgnoreCase(((ColumnReference)e).getName())) {
               return labels.indexOf(name);
            }
         }
         // a UNION's result is also named by its columns' labels
         for (int i = 0; query instanceof SetOperation && i < labels.size(); i++) {
            if (labels.get(i).equalsIgnoreCase(((ColumnReference)e).getName())) {
               return i;
            }
         }
      }
      return -1;
   }

   private static boolean hasAggregate(QueryBlock query) {
      for (ValueVisitor item : query.getColumns()) {
         if (containsAggregate(item)) {
            return true;
         }
      }
      for (OrderByItem item : query.getOrderBy()) {
         if (containsAggregate(item.getExpression())) {
            return true;
         }
      }
      return false;
   }

   private static boolean containsAggregate(Expression e) {
      if (e instanceof FunctionCall) {
         if (AggregateHandler.isAggregate(((FunctionCall)e).getName())) {
            return true;
         }
         for (Expression a : ((FunctionCall)e).getArguments()) {
            if (containsAggregate(a)) {
               return true;
            }
         }
         return false;
      }
      if (e instanceof ComparisonExpression) {
         return containsAggregate(((ComparisonExpression)e).getLeft()) || containsAggregate(((ComparisonExpression)e).getRight());
      }
      if (e instanceof ParenthesizedExpression) {
         return containsAggregate(((ParenthesizedExpression)e).getInner());
      }
      if (e instanceof ExpressionColumn) {
         return containsAggregate(((ExpressionColumn)e).getExpression());
      }
      if (e instanceof CaseExpression) {
         for (Expression[] b : ((CaseExpression)e).getBranches()) {
            if (containsAggregate(b[0]) || containsAggregate(b[1])) {
               return true;
            }
         }
         return containsAggregate(((CaseExpression)e).getOtherwise());
      }
      return false;
   }

   /**
    * The kept rows in groups of equal GROUP BY values, in the order each group first appears;
    * without GROUP BY, all rows form one group.
    */
   private List<List<Integer>> groups(QueryBlock query, Scope scope, List<Integer> kept) throws Exception {
      HandlerFactory factory = new HandlerFactory(this, scope, null);
      List<Handler> keys = new ArrayList<Handler>();
      for (Expression e : query.getGroupBy()) {
         keys.add(factory.getElement(e));
      }
      Map<List<Object>, List<Integer>> groups = new LinkedHashMap<List<Object>, List<Integer>>();
      RowSet rows = scope.getRows();
      for (int i : kept) {
         rows.moveTo(i);
         List<Object> key = new ArrayList<Object>();
         for (Handler h : keys) {
            key.add(h.resolve(this.context, rows));
         }
         groups.computeIfAbsent(key, k -> new ArrayList<Integer>()).add(i);
      }
      if (groups.isEmpty() && keys.isEmpty()) {
         groups.put(new ArrayList<Object>(), new ArrayList<Integer>());
      }
      return new ArrayList<List<Integer>>(groups.values());
   }

   private void selectList(QueryBlock query, Scope scope, HandlerFactory factory, List<String> labels, List<Handler> handlers, List<Column> sources) throws Exception {
      Column[] columns = scope.getRows().getColumns();
      int n = 0;
      for (ValueVisitor item : query.getColumns()) {
         n++;
         if (item instanceof TableReference && "*".equals(((TableReference)item).getName())) {
            String qualifier = ((TableReference)item).getOwner() == null ? null : ((TableReference)item).getOwner().getAlias();
            boolean any = false;
            for (int i = 0; i < columns.length; i++) {
               if (qualifier == null || qualifier.equalsIgnoreCase(columns[i].getTable())) {
                  labels.add(columns[i].getColumnName());
                  handlers.add(new ColumnHandler(scope, i));
                  sources.add(columns[i]);
                  any = true;
               }
            }
            if (!any && qualifier != null) {
               throw new CollectorException("Query", "The table [" + qualifier + "] was not found.");
            }
            continue;
         }
         Handler handler = factory.getElement(item);
         String label = item instanceof SelectExpression ? ((SelectExpression)item).getName() : null;
         if (item instanceof ColumnReference && ((ColumnReference)item).getAliasName() != null) {
            label = ((ColumnReference)item).getAliasName();
         } else if (item instanceof FunctionCall) {
            label = ((FunctionCall)item).getAliasName() != null ? ((FunctionCall)item).getAliasName() : ((FunctionCall)item).getName();
         }
         if (label == null) {
            label = "Col" + n;
         }
         labels.add(label);
         handlers.add(handler);
         sources.add(handler instanceof ColumnHandler ? ((ColumnHandler)handler).getColumn() : null);
      }
   }

   private Column[] resultColumns(List<String> labels, List<Handler> handlers, List<Column> sources, List<Object[]> rows) throws Exception {
      Column[] result = new Column[labels.size()];
      for (int c = 0; c < result.length; c++) {
         Column source = sources.get(c);
         if (source != null) {
            ResultColumn column = new ResultColumn(labels.get(c), new StatementNode(source.getTable(), null), source.getColumnName());
            column.bindMetadata(c, source);
            result[c] = column.describe(c, 0);
            continue;
         }
         int type = Types.NULL;
         for (Object[] row : rows) {
            if (row[c] != null) {
               type = typeOf(row[c]);
               break;
            }
         }
         if (type == Types.NULL) {
            type = handlers.get(c).getResponse(this.context).dataType;
         }
         result[c] = Column.describe("", labels.get(c), type, type == Types.VARCHAR ? 2000 : 0, false, null);
      }
      return result;
   }

   /**
    * The java.sql.Types type of a value's Java form.
    */
   public static int typeOf(Object value) {
      if (value instanceof Long || value instanceof Integer || value instanceof Short) {
         return Types.BIGINT;
      }
      if (value instanceof Double || value instanceof Float) {
         return Types.DOUBLE;
      }
      if (value instanceof BigDecimal) {
         return Types.DECIMAL;
      }
      if (value instanceof Boolean) {
         return Types.BOOLEAN;
      }
      if (value instanceof DateTimeValue) {
         return ((DateTimeValue)value).getSqlType();
      }
      return Types.VARCHAR;
   }

   /**
    * Takes out of the WHERE the conditions on a table that a semi or anti join adds, as that
    * join's match must test them; they are kept by the join's alias.
    */
   private TableRef moveSemiJoinFilters(QueryBlock query, Map<String, List<Expression>> filters) {
      for (StatementNode table : query.getTables()) {
         for (JoinClause j = table.getFirstJoin(); j != null; j = j.getNext()) {
            if (j.getJoinType() == JoinType.LEFT_SEMI || j.getJoinType() == JoinType.LEFT_ANTI) {
               filters.put(j.getTable().getAlias().toLowerCase(), new ArrayList<Expression>());
            }
         }
      }
      if (filters.isEmpty() || query.getWhere() == null) {
         return query.getWhere();
      }
      List<TableRef> rest = new ArrayList<TableRef>();
      for (TableRef conjunct : conjuncts(query.getWhere())) {
         String alias = semiAlias(conjunct, filters);
         if (alias != null) {
            filters.get(alias).add(conjunct);
         } else {
            rest.add(conjunct);
         }
      }
      TableRef where = null;
      for (TableRef r : rest) {
         where = where == null ? r : new LogicalCondition(where, LogicalOperator.And, r);
      }
      return where;
   }

   private static List<TableRef> conjuncts(TableRef condition) {
      List<TableRef> result = new ArrayList<TableRef>();
      if (condition instanceof LogicalExpression && ((LogicalExpression)condition).getOperator() == LogicalOperator.And) {
         result.addAll(conjuncts((TableRef)((LogicalExpression)condition).getLeft()));
         result.addAll(conjuncts((TableRef)((LogicalExpression)condition).getRight()));
      } else {
         result.add(condition);
      }
      return result;
   }

   private static String semiAlias(Expression e, Map<String, List<Expression>> filters) {
      for (Reference r : Expressions.references(e)) {
         if (r.getOwner() != null && filters.containsKey(r.getOwner().getAlias().toLowerCase())) {
            return r.getOwner().getAlias().toLowerCase();
         }
      }
      return null;
   }

   /**
    * The FROM tables joined: comma-separated ones as a cross product, each with its joins.
    */
   private RowSet from(QueryBlock query, Scope outer, Map<String, List<Expression>> joinFilters) throws Exception {
      if (query.getTables().isEmpty()) {
         RowSet one = new RowSet(new Column[0]);
         one.add(new Object[0]);
         return one;
      }
      RowSet result = null;
      for (StatementNode table : query.getTables()) {
         RowSet next = this.joined(table, query, outer, joinFilters);
         result = result == null ? next : this.join(result, next, JoinType.CROSS, null, outer);
      }
      return result;
   }

   private RowSet joined(StatementNode table, QueryBlock query, Scope outer, Map<String, List<Expression>> joinFilters) throws Exception {
      RowSet left = this.table(table, query, outer);
      for (JoinClause j = table.getFirstJoin(); j != null; j = j.getNext()) {
         Expression condition = j.getCondition();
         List<Expression> extra = j.getTable().getAlias() == null ? null : joinFilters.get(j.getTable().getAlias().toLowerCase());
         if (extra != null) {
            for (Expression e : extra) {
               condition = condition == null ? e : new LogicalCondition((TableRef)condition, LogicalOperator.And, (TableRef)e);
            }
         }
         left = this.join(left, this.table(j.getTable(), query, outer), j.getJoinType(), condition, outer);
      }
      return left;
   }

   private RowSet table(StatementNode table, QueryBlock query, Scope outer) throws Exception {
      RowSet rows;
      if (table.isSubquery()) {
         rows = this.query(table.getQuery(), outer);
      } else if (table.isNestedJoin()) {
         return this.joined(table.getNestedTable(), query, outer, new LinkedHashMap<String, List<Expression>>());
      } else if (table.isFunction()) {
         throw new CollectorException("Query", "The table-valued function [" + table.getTableName() + "] is not supported.");
      } else {
         rows = TableSource.read(this, table, query);
      }
      String alias = table.getAlias() == null ? "" : table.getAlias();
      Column[] columns = rows.getColumns();
      Column[] aliased = new Column[columns.length];
      for (int i = 0; i < columns.length; i++) {
         Column c = columns[i];
         aliased[i] = Column.describe(alias, c.getColumnName(), c.getSize(), c.getBufferLength(), c.isKey(), c.getComment());
      }
      return new RowSet(aliased, rows.getRows());
   }

   /**
    * Joins two row sets on a condition. A semi join keeps each left row once, with its first
    * match; an anti join keeps the left rows that have no match.
    */
   private RowSet join(RowSet left, RowSet right, JoinType type, Expression condition, Scope outer) throws Exception {
      Column[] columns = new Column[left.getColumnCount() + right.getColumnCount()];
      System.arraycopy(left.getColumns(), 0, columns, 0, left.getColumnCount());
      System.arraycopy(right.getColumns(), 0, columns, left.getColumnCount(), right.getColumnCount());
      if (type == JoinType.NATURAL) {
         for (Column l : left.getColumns()) {
            for (Column r : right.getColumns()) {
               if (l.getColumnName().equalsIgnoreCase(r.getColumnName())) {
                  TableRef eq = new BinaryPredicate(new TableReference(new StatementNode(l.getTable()), l.getColumnName(), 0), Operator.EQUAL, null, new TableReference(new StatementNode(r.getTable()), r.getColumnName(), 0));
                  condition = condition == null ? eq : new LogicalCondition((TableRef)condition, LogicalOperator.And, eq);
               }
            }
         }
      }
      Object[] pair = new Object[columns.length];
      RowSet probe = new RowSet(columns);
      probe.add(pair);
      probe.moveTo(0);
      Handler test = condition == null ? null : new HandlerFactory(this, new Scope(probe, outer), null).getElement(condition);
      RowSet result = new RowSet(columns);
      boolean[] rightMatched = new boolean[right.getRowCount()];
      int lw = left.getColumnCount();
      for (Object[] l : left.getRows()) {
         boolean matched = false;
         System.arraycopy(l, 0, pair, 0, lw);
         for (int r = 0; r < right.getRowCount(); r++) {
            System.arraycopy(right.getRows().get(r), 0, pair, lw, right.getColumnCount());
            if (test == null || this.context.getTypeConverter().toBoolean(test.resolve(this.context, probe), false)) {
               matched = true;
               rightMatched[r] = true;
               if (type == JoinType.LEFT_ANTI) {
                  break;
               }
               result.add(pair.clone());
               if (type == JoinType.LEFT_SEMI) {
                  break;
               }
            }
         }
         if (!matched && (type == JoinType.LEFT || type == JoinType.FULL || type == JoinType.LEFT_ANTI)) {
            Object[] row = new Object[columns.length];
            System.arraycopy(l, 0, row, 0, lw);
            result.add(row);
         }
      }
      if (type == JoinType.RIGHT || type == JoinType.FULL) {
         for (int r = 0; r < right.getRowCount(); r++) {
            if (!rightMatched[r]) {
               Object[] row = new Object[columns.length];
               System.arraycopy(right.getRows().get(r), 0, row, lw, right.getColumnCount());
               result.add(row);
            }
         }
      }
      return result;
   }
}
