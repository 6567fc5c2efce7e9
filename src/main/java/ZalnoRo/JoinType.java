package ZalnoRo;

/**
 * How a table joins the ones before it. LEFT_SEMI keeps the left rows that have a match, LEFT_ANTI
 * those that have none; COMMA is a join written as "FROM a, b".
 */
public enum JoinType {
   INNER,
   LEFT,
   RIGHT,
   FULL,
   CROSS,
   NATURAL,
   COMMA,
   LEFT_SEMI,
   LEFT_ANTI
}
