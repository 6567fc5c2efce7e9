package ZalnoRo;

/**
 * left UNION [ALL] right.
 */
public class SetOperation extends QueryBlock {
   private final QueryBlock left;
   private final QueryBlock right;
   private final boolean all;

   public SetOperation(SqlContext context, QueryBlock left, QueryBlock right, boolean all) {
      super(context);
      this.left = left;
      this.right = right;
      this.all = all;
      this.columns = left.getColumns();
   }

   public ExpressionVisitor getLeft() {
      return this.left;
   }

   public ExpressionVisitor getRight() {
      return this.right;
   }

   public boolean isAll() {
      return this.all;
   }

   @Override
   public String toString() {
      return this.left + (this.all ? " UNION ALL " : " UNION ") + this.right;
   }
}
