package ZalnoRo;

/**
 * What a table node of a statement is.
 */
public enum TableType {
   Table,
   View,
   DummyTable
}
