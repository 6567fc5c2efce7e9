package ZalnoRo;

/**
 * A query: its select list, FROM tables, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET.
 */
public abstract class QueryBlock extends ExpressionVisitor {
   protected NodeList<ValueVisitor> columns = new NodeList<ValueVisitor>();
   protected NodeList<StatementNode> tables = new NodeList<StatementNode>();
   protected TableRef where;
   protected NodeList<Expression> groupBy = new NodeList<Expression>();
   protected String groupByModifiers;
   protected HavingClause having = new HavingClause(null);
   protected NodeList<OrderByItem> orderBy = new NodeList<OrderByItem>();
   protected Expression limit;
   protected Expression offset;
   protected boolean distinct;
   private boolean schemaOnly;
   private final java.util.List<Exception> warnings = new java.util.ArrayList<Exception>();

   protected QueryBlock(SqlContext context) {
      super(context);
   }

   @Override
   public NodeList<ValueVisitor> getColumns() {
      return this.columns;
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   public NodeList<SelectExpression> getSelectItems() {
      return (NodeList)this.columns;
   }

   public NodeList<StatementNode> getTables() {
      return this.tables;
   }

   public void setTables(NodeList<StatementNode> tables) {
      this.tables = tables;
   }

   public StatementNode getPrimaryTable() {
      return this.tables.isEmpty() ? null : this.tables.get(0);
   }

   public TableRef getWhere() {
      return this.where;
   }

   public void setWhere(TableRef where) {
      this.where = where;
   }

   public NodeList<Expression> getGroupBy() {
      return this.groupBy;
   }

   public String getGroupByModifiers() {
      return this.groupByModifiers;
   }

   public HavingClause getHaving() {
      return this.having;
   }

   public void setHaving(HavingCondition having) {
      this.having = (HavingClause)having;
   }

   public NodeList<OrderByItem> getOrderBy() {
      return this.orderBy;
   }

   /**
    * The ORDER BY items as sort items: a 1-based number is an ordinal, a bare name that a
    * select-list item takes as alias is an alias.
    */
   public NodeList<StatementNode> getSortItems() {
      NodeList<StatementNode> items = new NodeList<StatementNode>();
      for (OrderByItem item : this.orderBy) {
         Expression e = item.getExpression();
         boolean alias = false;
         if (e instanceof ColumnReference && ((ColumnReference)e).getOwner() == null) {
            for (ValueVisitor column : this.columns) {
               alias |= column instanceof SelectExpression && StringUtils.equalsIgnoreCase(((SelectExpression)column).getName(), ((ColumnReference)e).getName()) && !(column instanceof ColumnReference && ((ColumnReference)column).getAliasName() == null);
            }
         }
         items.add(StatementNode.sortItem(e, e instanceof Literal, alias));
      }
      return items;
   }

   public StatementNode getSortItem() {
      NodeList<StatementNode> items = this.getSortItems();
      return items.isEmpty() ? null : items.get(0);
   }

   /**
    * The joins of the primary table's chain.
    */
   public NodeList<JoinNode> getJoins() {
      NodeList<JoinNode> joins = new NodeList<JoinNode>();
      StatementNode primary = this.getPrimaryTable();
      for (JoinClause j = primary == null ? null : primary.getFirstJoin(); j != null; j = j.getNext()) {
         joins.add(j);
      }
      return joins;
   }

   public Expression getLimit() {
      return this.limit;
   }

   public void setLimit(Expression limit) {
      this.limit = limit;
   }

   public Expression getOffset() {
      return this.offset;
   }

   public void setOffset(Expression offset) {
      this.offset = offset;
   }

   /**
    * What went wrong before the query ran without stopping it.
    */
   public java.util.List<Exception> getWarnings() {
      return this.warnings;
   }

   /**
    * Whether only the query's columns are wanted, not its rows.
    */
   public boolean isSchemaOnly() {
      return this.schemaOnly;
   }

   public void setSchemaOnly(boolean schemaOnly) {
      this.schemaOnly = schemaOnly;
   }

   public boolean isDistinct() {
      return this.distinct;
   }

   /**
    * The most rows a reader of the query's one table needs to give: its LIMIT and OFFSET together
    * when nothing else (WHERE, joins, grouping, ORDER BY, DISTINCT) needs every row; else -1.
    */
   public int getViewFlag() {
      boolean plain = this.getWhere() == null && this.getTables().size() == 1 && this.getJoins().isEmpty() && this.getGroupBy().isEmpty() && this.getHaving().size() == 0 && this.getOrderBy().isEmpty() && !this.distinct;
      long limit = this.limit instanceof Literal && ((Literal)this.limit).getValue() instanceof Long ? (Long)((Literal)this.limit).getValue() : -1;
      long offset = this.offset == null ? 0 : this.offset instanceof Literal && ((Literal)this.offset).getValue() instanceof Long ? (Long)((Literal)this.offset).getValue() : -1;
      return plain && limit >= 0 && offset >= 0 ? (int)(limit + offset) : -1;
   }

   /**
    * The visitor sees this block, its FROM tables, and the conditions of WHERE and the joins, each
    * nested condition in turn.
    */
   @Override
   public void visit(NodeVisitor visitor) throws Exception {
      visitor.visit((ExpressionVisitor)this);
      for (ValueVisitor column : this.columns) {
         visitor.visit(column);
      }
      for (StatementNode table : this.tables) {
         visitor.visit(table);
         for (JoinClause j = table.getFirstJoin(); j != null; j = j.getNext()) {
            visitConditions(visitor, j.getCondition());
         }
      }
      visitConditions(visitor, this.where);
   }

   private static void visitConditions(NodeVisitor visitor, Expression e) throws CollectorException {
      if (e instanceof TableRef) {
         visitor.visit((TableRef)e);
      }
      if (e instanceof LogicalExpression) {
         visitConditions(visitor, ((LogicalExpression)e).getLeft());
         visitConditions(visitor, ((LogicalExpression)e).getRight());
      } else if (e instanceof UnaryExpression) {
         visitConditions(visitor, ((UnaryExpression)e).getOperand());
      }
   }

   /**
    * The condition of the WHERE; null when there is none.
    */
   public TableRef getCriteria() {
      return this.getWhere();
   }

   /**
    * The name of the first table read; null when there is none.
    */
   public String getTableName() {
      StatementNode table = this.getPrimaryTable();
      return table == null ? null : table.getTableName();
   }

   @Override
   public TableRef getRoot() {
      return this.getWhere();
   }

   /**
    * The table the query reads first.
    */
   public StatementNode getNameNode() {
      return this.getPrimaryTable();
   }
}
