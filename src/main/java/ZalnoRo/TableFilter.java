package ZalnoRo;

/**
 * Chooses the tables a TableCollector lists, and which nested ones it walks into.
 */
public interface TableFilter {
   boolean matches(StatementNode table, TableKind kind);

   StatementNode resolve(StatementNode table, TableKind kind);

   boolean shouldRecurse(StatementNode table, TableKind kind);
}
