package ZalnoRo;

/**
 * The kind of a value written as text.
 */
public enum ValueType {
   STRING,
   NUMBER,
   BOOLEAN,
   DATETIME,
   NULL
}
