package ZalnoRo;

import java.util.List;

/**
 * Questions about expressions that rewrites ask.
 */
public class ValueConverter2 {
   public static boolean isAggregate(String functionName) {
      return functionName != null && AggregateHandler.isAggregate(functionName);
   }

   /**
    * Whether the value is computed rather than read: anything but a column, a parameter or a
    * constant.
    */
   public static boolean isComputed(Expression e) {
      return !(e instanceof ColumnReference || e instanceof Literal || e == null);
   }

   /**
    * Adds to out the items of list that the matcher matches.
    */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public static void collectMatches(List list, List out, Matcher matcher) {
      for (Object item : list) {
         if (item instanceof Candidate && matcher.match((Candidate)item) == 0) {
            out.add(item);
         }
      }
   }
}
