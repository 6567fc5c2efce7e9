package ZalnoRo;

/**
 * A query that goes to the data source as written, unparsed.
 */
public class DirectQueryBlock extends QueryBlock {
   private final String sql;

   public DirectQueryBlock(SqlContext context, String sql) {
      super(context);
      this.sql = sql;
   }

   public String getSql() {
      return this.sql;
   }
}
