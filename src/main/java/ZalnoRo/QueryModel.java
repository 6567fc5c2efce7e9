package ZalnoRo;

/**
 * The plan-side names of a query's parts.
 */
public class QueryModel {
   /**
    * An ORDER BY of a plan.
    */
   public static class OrderBy {
      /**
       * The direction of a sort.
       */
      public enum Direction {
         ASC,
         DESC
      }
   }

   /**
    * A select-list column that a plan takes over from a nested query's result, naming itself as
    * that result names it.
    */
   public interface ProjectedColumn {
   }
}
