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
}
