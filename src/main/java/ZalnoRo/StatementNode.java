package ZalnoRo;

import java.util.List;

/**
 * A table of a FROM clause: a named table, a subquery, a nested join or a table-valued function,
 * with its alias and its chain of joins. A sort item of an ORDER BY is kept in the same shape.
 */
public class StatementNode {
   private final String catalog;
   private final String schema;
   private final String tableName;
   private final String alias;
   private final JoinClause join;
   private final List<String> columnAliases;
   private final Object hints;
   private final Object sample;
   private final PivotClause pivot;
   private final PivotClause unpivot;
   private QueryBlock query;
   private StatementNode nestedTable;
   private FunctionCall function;
   private Source source;
   private Expression expression;
   private Expression filter;
   private boolean ordinal;
   private boolean aliasItem;

   public StatementNode(String catalog, String schema, String tableName, String alias, JoinClause join, List<String> columnAliases, Object hints, Object sample, PivotClause pivot, PivotClause unpivot) {
      this.catalog = catalog;
      this.schema = schema;
      this.tableName = tableName;
      this.alias = alias;
      this.join = join;
      this.columnAliases = columnAliases;
      this.hints = hints;
      this.sample = sample;
      this.pivot = pivot;
      this.unpivot = unpivot;
   }

   public StatementNode(String catalog, String schema, String tableName, String alias) {
      this(catalog, schema, tableName, alias, null, null, null, null, null, null);
   }

   public StatementNode(String tableName, String alias) {
      this(null, null, tableName, alias);
   }

   public StatementNode(String alias) {
      this(null, null, alias, alias);
   }

   /**
    * A subquery in a FROM clause.
    */
   public StatementNode(QueryBlock query, String alias) {
      this(null, null, null, alias);
      this.query = query;
   }

   public static StatementNode fromTableName(String name) {
      return new StatementNode(name, null);
   }

   /**
    * A nested join "(a JOIN b)" as one table.
    */
   public static StatementNode nested(StatementNode table, String alias) {
      StatementNode node = new StatementNode(null, null, null, alias);
      node.nestedTable = table;
      return node;
   }

   /**
    * A table-valued function in a FROM clause.
    */
   public static StatementNode function(FunctionCall call, String alias) {
      StatementNode node = new StatementNode(null, null, call.getName(), alias);
      node.function = call;
      return node;
   }

   /**
    * An ORDER BY item: a 1-based select-list position (ordinal), a select-list alias, or an
    * expression.
    */
   public static StatementNode sortItem(Expression expression, boolean ordinal, boolean aliasItem) {
      StatementNode node = new StatementNode(null, null, null, null);
      node.expression = expression;
      node.ordinal = ordinal;
      node.aliasItem = aliasItem;
      return node;
   }

   /**
    * This table with another chain of joins.
    */
   public StatementNode withJoin(JoinClause join) {
      StatementNode node = new StatementNode(this.catalog, this.schema, this.tableName, this.alias, join, this.columnAliases, this.hints, this.sample, this.pivot, this.unpivot);
      node.query = this.query;
      node.nestedTable = this.nestedTable;
      node.function = this.function;
      return node;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getTableName() {
      return this.tableName;
   }

   public String getName() {
      return this.tableName;
   }

   /**
    * The alias, else the table name.
    */
   public String getAlias() {
      return this.alias != null ? this.alias : this.tableName;
   }

   /**
    * The name the table is known by in qualified names: schema.table, or the table alone.
    */
   public String getQualifier() {
      return this.schema == null ? this.tableName : this.schema + "." + this.tableName;
   }

   public String getTable() {
      return this.tableName;
   }

   public String getOwner() {
      return new ObjectNameParts(this.catalog, this.schema, this.tableName).getQualifiedName();
   }

   public List<String> getColumnAliases() {
      return this.columnAliases;
   }

   public Object getHints() {
      return this.hints;
   }

   public Object getSample() {
      return this.sample;
   }

   public PivotClause getPivot() {
      return this.pivot;
   }

   public PivotClause getUnpivot() {
      return this.unpivot;
   }

   public boolean isSubquery() {
      return this.query != null;
   }

   public QueryBlock getQuery() {
      return this.query;
   }

   public boolean isNestedJoin() {
      return this.nestedTable != null;
   }

   public StatementNode getNestedTable() {
      return this.nestedTable;
   }

   public boolean isFunction() {
      return this.function != null;
   }

   public FunctionCall getFunction() {
      return this.function;
   }

   public boolean isSimpleTable() {
      return this.query == null && this.nestedTable == null && this.function == null && this.tableName != null;
   }

   public JoinClause getFirstJoin() {
      return this.join;
   }

   public boolean hasSource() {
      return this.source != null;
   }

   public Source getSource() {
      return this.source;
   }

   public void setSource(StatementNode element) {
      this.source = element == null ? null : new Source(element);
   }

   /**
    * The rows of the table that a statement changes: its WHERE; null when it takes every row.
    */
   public Expression getFilter() {
      return this.filter;
   }

   public void setFilter(Expression filter) {
      this.filter = filter;
   }

   public Expression getExpression() {
      return this.expression;
   }

   public boolean isOrdinal() {
      return this.ordinal;
   }

   public boolean isAlias() {
      return this.aliasItem;
   }

   /**
    * Whether the sort item is a table alias alone, which names no column.
    */
   public boolean isTableAlias() {
      return false;
   }

   public void accept(NodeVisitor visitor) throws CollectorException {
      visitor.visit(this);
   }

   @Override
   public String toString() {
      if (this.query != null) {
         return "(" + this.query + ")" + (this.alias == null ? "" : " " + this.alias);
      }
      return new ObjectNameParts(this.catalog, this.schema, Strings.escapeName(this.tableName)).getQualifiedName() + (this.alias == null || this.alias.equals(this.tableName) ? "" : " " + this.alias);
   }

   /**
    * The table a statement reads its rows from, when that is another statement's table.
    */
   public static class Source {
      private final StatementNode element;

      public Source(StatementNode element) {
         this.element = element;
      }

      public StatementNode getElement() {
         return this.element;
      }
   }
}
