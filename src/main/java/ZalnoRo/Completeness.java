package ZalnoRo;

/**
 * How much of a query the data source can run itself: none of it, part, or all.
 */
public enum Completeness {
   None,
   Partial,
   Complete
}
