package ZalnoRo;

/**
 * A period relative to today (LAST_YEAR, LAST_N_QUARTERS) that a date is compared with: its
 * bounds are date references, the start inclusive and the end exclusive. A period counted in
 * quarters gives them as the start of its first quarter and the start of the current quarter.
 */
abstract class RelativeDatePeriod {
   protected final EvalContext provider;
   /**
    * How many whole quarters before the current one a quarter period spans.
    */
   protected int quartersBack = 1;

   protected RelativeDatePeriod(EvalContext provider) {
      this.provider = provider;
   }

   public abstract String getName();

   public ColumnReference getStartDate() {
      return this.getStartOfLastNQuarters();
   }

   public ColumnReference getEndDate() {
      return this.getStartOfCurrentQuarter();
   }

   public ColumnReference getStartOfLastNQuarters() {
      throw new UnsupportedOperationException(this.getName() + " is not counted in quarters.");
   }

   public ColumnReference getStartOfCurrentQuarter() {
      throw new UnsupportedOperationException(this.getName() + " is not counted in quarters.");
   }

   /**
    * A date compared with the period: = is true inside it and <> outside it, < and >= compare with
    * its start, <= and > with its end.
    */
   public boolean matches(Object value, Operator op) throws Exception {
      ConditionEvaluator evaluator = new ConditionEvaluator();
      Object start = value(this.getStartDate());
      Object end = value(this.getEndDate());
      switch (op) {
         case EQUAL:
            return evaluator.evaluate(value, start, Operator.BIGGER_EQUAL) && evaluator.evaluate(value, end, Operator.SMALLER);
         case NOT_EQUAL:
            return value != null && !this.matches(value, Operator.EQUAL);
         case SMALLER:
         case BIGGER_EQUAL:
            return evaluator.evaluate(value, start, op);
         case SMALLER_EQUAL:
            return evaluator.evaluate(value, end, Operator.SMALLER);
         case BIGGER:
            return evaluator.evaluate(value, end, Operator.BIGGER_EQUAL);
         default:
            throw new CollectorException("Query", "The operator " + op + " does not apply to the period " + this.getName() + ".");
      }
   }

   private static Object value(ColumnReference bound) {
      return bound.getType() == ValueType.DATETIME ? DateTimeValue.parse(bound.getName()) : bound.getName();
   }

   @Override
   public String toString() {
      return this.getStartDate().getName() + " / " + this.getEndDate().getName();
   }
}
