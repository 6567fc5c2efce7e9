package ZalnoRo;

/**
 * The kinds of table a statement names.
 */
public enum TableKind {
   SimpleTable,
   TVF,
   NestedQuery,
   NestedJoin,
   Pivot
}
