package ZalnoRo;

/**
 * Takes the named tables of a statement, walking into nested queries and joins.
 */
public class SimpleTableFilter implements TableFilter {
   @Override
   public boolean matches(StatementNode table, TableKind kind) {
      return kind == TableKind.SimpleTable && table.isSimpleTable();
   }

   @Override
   public StatementNode resolve(StatementNode table, TableKind kind) {
      return table;
   }

   @Override
   public boolean shouldRecurse(StatementNode table, TableKind kind) {
      return true;
   }
}
