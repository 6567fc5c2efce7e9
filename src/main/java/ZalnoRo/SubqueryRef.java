package ZalnoRo;

/**
 * EXISTS (subquery).
 */
public class SubqueryRef implements TableRef {
   private final QueryBlock query;

   public SubqueryRef(QueryBlock query) {
      this.query = query;
   }

   public QueryBlock getQuery() {
      return this.query;
   }

   public QueryBlock getQueryBlock() {
      return this.query;
   }

   @Override
   public String toString() {
      return "EXISTS (" + this.query + ")";
   }
}
