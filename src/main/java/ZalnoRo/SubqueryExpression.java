package ZalnoRo;

/**
 * A query used as a value: the list of an IN, or a scalar subquery.
 */
public class SubqueryExpression implements Reference {
   private final QueryBlock query;
   private String alias;

   public SubqueryExpression(QueryBlock query) {
      this.query = query;
   }

   public QueryBlock getQuery() {
      return this.query;
   }

   @Override
   public String getName() {
      return this.alias;
   }

   public void setAlias(String alias) {
      this.alias = alias;
   }

   @Override
   public String toString() {
      return "(" + this.query + ")";
   }
}
