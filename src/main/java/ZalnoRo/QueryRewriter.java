package ZalnoRo;

/**
 * Puts a query through the rewrites the options ask for, in place.
 */
public class QueryRewriter {
   public static SqlStatement rewrite(SqlStatement query, RewriteOptions options) throws Exception {
      ParsedStatement parsed = query.getParsedStatement();
      QueryBlock block = parsed.getQueryBlock();
      if (block == null || options == null) {
         return query;
      }
      if (options.expandColumns) {
         new SelectColumnExpander(new FunctionLibrary(), parsed).rewrite(block);
      }
      if (options.aliasColumns) {
         ColumnFilterRewriter aliases = new ColumnFilterRewriter();
         aliases.addPatternFilter(null, null, null, null);
         aliases.rewrite(block);
      }
      return query;
   }
}
