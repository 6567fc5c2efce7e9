package ZalnoRo;

/**
 * The kinds of column a catalog names.
 */
public enum ColumnCategory {
   /**
    * Columns a source takes as settings of its query, not as data (no filter is built on them).
    */
   PseudoColumns
}
