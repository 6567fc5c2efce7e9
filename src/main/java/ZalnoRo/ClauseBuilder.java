package ZalnoRo;

/**
 * Rebuilds a clause of a query block against its select list: GROUP BY and HAVING items that
 * name a select-list alias are replaced by the item the alias stands for.
 */
public class ClauseBuilder {
   private final Object source;
   private final Object options;
   private final QueryClause clause;

   public ClauseBuilder(Object source, Object options, QueryClause clause) {
      this.source = source;
      this.options = options;
      this.clause = clause;
   }

   public void apply(MutableQueryBlock block, Object unused) {
      NodeList<Expression> groupBy = new NodeList<Expression>();
      for (Expression e : block.getGroupBy()) {
         groupBy.add(this.unalias(e, block));
      }
      block.setGroupBy(groupBy, block.getGroupByModifiers());
      block.setHaving((HavingClause)this.unalias(block.getHaving(), block));
   }

   private Expression unalias(Expression e, MutableQueryBlock block) {
      return Expressions.transform(e, r -> {
         if (r.getOwner() == null) {
            for (ValueVisitor column : block.getColumns()) {
               if (column instanceof Reference && ((Reference)column).getAliasName() != null && ((Reference)column).getAliasName().equalsIgnoreCase(r.getColumn())) {
                  Reference c = (Reference)column;
                  return c instanceof TableReference ? new TableReference(c.getOwner(), c.getColumn(), c.getFlags()) : c;
               }
            }
         }
         return r;
      });
   }
}
