package ZalnoRo;

/**
 * A UNION of two query blocks, with its own ORDER BY, LIMIT and OFFSET.
 */
public class SetOperationBlock extends SetOperation {
   public SetOperationBlock(SqlContext context, QueryBlock left, QueryBlock right, boolean all) {
      super(context, left, right, all);
   }

   public QueryBlock getLeftOperand() {
      return (QueryBlock)this.getLeft();
   }

   public QueryBlock getRightOperand() {
      return (QueryBlock)this.getRight();
   }

   public void setOrderBy(NodeList<OrderByItem> orderBy) {
      this.orderBy = orderBy;
   }
}
