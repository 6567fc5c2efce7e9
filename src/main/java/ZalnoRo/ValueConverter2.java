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

   /**
    * The condition "column op value" of a catalog query, the value taken as a parameter.
    */
   public static FilterCondition compare(String column, Operator op, Object value) {
      return new FilterCondition(column, op, value);
   }

   /**
    * The conditions joined by the operator; null for none, the condition itself for one.
    */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public static FilterCondition combine(List conditions, LogicalOperator op) {
      if (conditions == null || conditions.isEmpty()) {
         return null;
      }
      return conditions.size() == 1 ? (FilterCondition)conditions.get(0) : new FilterCondition(new java.util.ArrayList<FilterCondition>(conditions), op);
   }

   /**
    * Adds to out the columns a condition compares, through AND and OR.
    */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public static void collectColumns(Expression condition, List out) {
      if (condition instanceof LogicalExpression) {
         collectColumns(((LogicalExpression)condition).getLeft(), out);
         collectColumns(((LogicalExpression)condition).getRight(), out);
      } else if (condition instanceof BinaryPredicate) {
         for (Expression side : new Expression[] {((BinaryPredicate)condition).getLeft(), ((BinaryPredicate)condition).getRight()}) {
            if (side instanceof ColumnReference && !(side instanceof ValueReference) && !out.contains(side)) {
               out.add(side);
            }
         }
      }
   }
}
