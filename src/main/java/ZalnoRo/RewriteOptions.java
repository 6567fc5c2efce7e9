package ZalnoRo;

/**
 * Which rewrites a query goes through before its fit with the source is checked: breaking
 * computed select-list items into the columns they read, and aliasing unaliased columns with
 * their own names.
 */
public class RewriteOptions {
   public final boolean expandColumns;
   public final boolean aliasColumns;

   public RewriteOptions(boolean expandColumns, boolean aliasColumns) {
      this.expandColumns = expandColumns;
      this.aliasColumns = aliasColumns;
   }
}
