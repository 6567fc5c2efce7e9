package ZalnoRo;

/**
 * A scalar subquery in a select list.
 */
public class SubquerySelectItem extends SubqueryExpression {
   public SubquerySelectItem(QueryBlock query) {
      super(query);
   }
}
