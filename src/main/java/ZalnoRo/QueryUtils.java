package ZalnoRo;

/**
 * Questions about queries.
 */
public class QueryUtils {
   /**
    * Whether only the query's columns are wanted: it is marked so, or its WHERE is a constant
    * comparison that never holds, as WHERE 1 = 0.
    */
   public static boolean isSchemaOnly(QueryBlock query) {
      if (query.isSchemaOnly()) {
         return true;
      }
      if (query.getWhere() instanceof BinaryPredicate) {
         BinaryPredicate p = (BinaryPredicate)query.getWhere();
         if (p.getLeft() instanceof Literal && p.getRight() instanceof Literal && p.getOperator() == Operator.EQUAL) {
            try {
               return !new ConditionEvaluator().evaluate(((Literal)p.getLeft()).getValue(), ((Literal)p.getRight()).getValue(), Operator.EQUAL);
            } catch (Exception e) {
               return false;
            }
         }
      }
      return false;
   }

   /**
    * Whether the plan's query wants only its columns; false when the plan has no query.
    */
   public static boolean isSchemaOnly(PlanContext plan) {
      return plan != null && plan.getParser() != null && plan.getParser().getStatement() instanceof QueryBlock && isSchemaOnly((QueryBlock)plan.getParser().getStatement());
   }

   /**
    * Whether the plan's query takes no rows (LIMIT 0), so that no page after the first is read.
    */
   public static boolean isPagingDisabled(PlanContext plan) {
      if (plan == null || plan.getParser() == null || !(plan.getParser().getStatement() instanceof QueryBlock)) {
         return false;
      }
      Expression limit = ((QueryBlock)plan.getParser().getStatement()).getLimit();
      return limit instanceof Literal && Long.valueOf(0).equals(((Literal)limit).getValue());
   }
}
