package ZalnoRo;

/**
 * The HAVING clause of a query; size is 0 when it has none.
 */
public interface HavingCondition {
   int size();
}
