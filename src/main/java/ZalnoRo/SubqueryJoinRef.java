package ZalnoRo;

/**
 * A subquery that a join condition compares against.
 */
public class SubqueryJoinRef extends SubqueryRef {
   public SubqueryJoinRef(QueryBlock query) {
      super(query);
   }
}
