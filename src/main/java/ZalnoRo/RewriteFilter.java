package ZalnoRo;

/**
 * A rule of a ColumnFilterRewriter: which references it takes, by clause flag and name parts,
 * and what it makes of them.
 */
public abstract class RewriteFilter {
   protected abstract boolean matches(int flags, String catalog, String schema, String table, String column);

   protected abstract Reference rewrite(Reference reference);
}
