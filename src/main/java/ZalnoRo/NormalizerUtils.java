package ZalnoRo;

/**
 * Rebuilding helpers of the normalizers.
 */
public class NormalizerUtils {
   /**
    * The expression with its unqualified column references qualified with the table's alias.
    */
   public static Expression replaceAliases(Expression e, Expression parent, StatementNode table) {
      return Expressions.transform(e, r -> r instanceof TableReference && r.getOwner() == null ? new TableReference(table, r.getColumn(), r.getAliasName(), r.getFlags()) : r);
   }

   /**
    * Whether the condition refers to the first of the tables (the outer query's) by its alias or
    * name.
    */
   public static boolean isCorrelated(Expression condition, NodeList<StatementNode> tables) {
      StatementNode outer = tables.get(0);
      for (Reference r : Expressions.references(condition)) {
         String q = r.getOwner() == null ? null : r.getOwner().getAlias();
         if (q != null && (q.equalsIgnoreCase(outer.getAlias()) || q.equalsIgnoreCase(outer.getTableName()))) {
            return true;
         }
      }
      return false;
   }

   /**
    * The left table with the right one joined to the end of its joins.
    */
   public static StatementNode join(StatementNode left, StatementNode right, JoinType type, boolean natural, boolean lateral, Expression condition) {
      JoinClause join = new JoinClause(type, right, condition);
      JoinClause first = left.getFirstJoin();
      if (first == null) {
         return left.withJoin(join);
      }
      JoinClause last = first;
      while (last.getNext() != null) {
         last = last.getNext();
      }
      last.setNext(join);
      return left;
   }
}
