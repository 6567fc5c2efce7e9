/*
 * Kinds of query clause, with NONE when none applies.
 */
package ZalnoRo;

public enum QueryClause {

  NONE,
  COLUMNS,
  TABLE,
  CRITERIA,
  GROUPBY,
  HAVING,
  ORDERBY,
  NESTED_QUERY,
  VALUES
}
