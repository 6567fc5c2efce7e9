package ZalnoRo;

/**
 * The clause a rewrite was in when it entered a nested query.
 */
public class ClauseFrame {
   public final QueryClause type;

   public ClauseFrame(QueryClause type) {
      this.type = type;
   }
}
