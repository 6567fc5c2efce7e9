package ZalnoRo;

/**
 * Which subquery predicates a normalizer rewrites as joins: IN, EXISTS, or both.
 */
public enum NormalizationKind {
   SemiAntiJoinIN,
   SemiAntiJoinEXISTS,
   CriteriaWithSubQuery
}
