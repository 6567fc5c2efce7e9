package ZalnoRo;

/**
 * A join of a query.
 */
public interface JoinNode {
   JoinType getJoinType();
}
