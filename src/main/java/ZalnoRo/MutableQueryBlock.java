package ZalnoRo;

/**
 * A query block whose clauses a rewrite may replace.
 */
public class MutableQueryBlock extends QueryBlock {
   public MutableQueryBlock(SqlContext context) {
      super(context);
   }

   /**
    * Makes the table the block's only FROM table.
    */
   public void setTarget(StatementNode table) {
      this.tables = new NodeList<StatementNode>();
      this.tables.add(table);
   }

   @SuppressWarnings("unchecked")
   public void setColumns(ExpressionList<? extends ValueVisitor> columns) {
      this.columns = new NodeList<ValueVisitor>();
      this.columns.addAll(columns);
   }

   public void setGroupBy(NodeList<Expression> groupBy, String modifiers) {
      this.groupBy = groupBy;
      this.groupByModifiers = modifiers;
   }

   public void setOrderBy(NodeList<OrderByItem> orderBy) {
      this.orderBy = orderBy;
   }

   public void setDistinct(boolean distinct) {
      this.distinct = distinct;
   }
}
