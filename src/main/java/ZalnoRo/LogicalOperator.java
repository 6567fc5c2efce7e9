package ZalnoRo;

/**
 * The operators that join two conditions.
 */
public enum LogicalOperator {
   And,
   Or,
   Unknown
}
