package ZalnoRo;

import java.util.List;

/**
 * A comparison: both sides' values compared by ConditionEvaluator. An IN list gives its values
 * as an array; ALL and ANY compare with each value of a subquery.
 */
public class PredicateHandler extends BaseHandler {
   private static final ConditionEvaluator evaluator = new ConditionEvaluator();
   private final Handler left;
   private final Operator operator;
   private final String quantifier;
   private final Handler right;

   public PredicateHandler(Handler left, Operator operator, String quantifier, Handler right) {
      this.left = left;
      this.operator = operator;
      this.quantifier = quantifier;
      this.right = right;
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      Object l = this.left.resolve(context, row);
      Object r = this.right.resolve(context, row);
      if (l == null && this.operator != Operator.IS && this.operator != Operator.IS_NOT) {
         // a comparison of NULL holds for no row
         return Boolean.FALSE;
      }
      if (this.quantifier != null && r instanceof Object[]) {
         boolean all = this.quantifier.equalsIgnoreCase("ALL");
         for (Object value : (Object[])r) {
            boolean match = evaluator.evaluate(l, value, this.operator);
            if (match != all) {
               return Boolean.valueOf(match);
            }
         }
         return Boolean.valueOf(all);
      }
      if (r instanceof RelativeDatePeriod) {
         return Boolean.valueOf(((RelativeDatePeriod)r).matches(l, this.operator));
      }
      if (r instanceof List) {
         r = ((List<?>)r).toArray();
      }
      return Boolean.valueOf(evaluator.evaluate(l, r, this.operator));
   }

   @Override
   public Response getResponse(AbstractContext context) {
      return Response.BOOLEAN;
   }
}
