package ZalnoRo;

/**
 * The kinds of constant a statement holds.
 */
public enum ValueType {
   BOOLEAN,
   DATETIME,
   NUMBER,
   NULL,
   STRING
}
