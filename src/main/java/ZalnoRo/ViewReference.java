package ZalnoRo;

/**
 * A column of a view; rewrites that rename table columns leave it alone.
 */
public class ViewReference extends TableReference {
   public ViewReference(StatementNode owner, String name, String alias, int flags) {
      super(owner, name, alias, flags);
   }
}
