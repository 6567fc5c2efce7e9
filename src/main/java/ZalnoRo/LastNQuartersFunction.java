/*
 * Gives the LAST_N_QUARTERS bounds as DATETIME ColumnReferences made by the provider's converter.
 * It returns the first day, at midnight, of the current quarter and of the quarter quartersBack
 * quarters earlier, both measured from a newly built DateTimeValue.
 */
package ZalnoRo;

class LastNQuartersFunction extends RelativeDatePeriod {
   public LastNQuartersFunction(EvalContext context) {
      super(context);
   }

   @Override
   public String getName() {
      return "LAST_N_QUARTERS";
   }

   @Override
   public ColumnReference getStartOfLastNQuarters() {
      DateTimeValue dtValue = new DateTimeValue();
      // From month 5, (5-1)%3 is 1, so with quartersBack 2 it moves back 7 months to month 10 of
      // the prior year; the day and time are then reset.
      dtValue.addMonths(-1 * ((dtValue.getMonth() - 1) % 3 + 3 * this.quartersBack));
      dtValue = new DateTimeValue(dtValue.getYear(), dtValue.getMonth(), 1, 0, 0, 0);
      return new ColumnReference(ValueType.DATETIME, this.provider.getConverter().toValue(dtValue));
   }

   @Override
   public ColumnReference getStartOfCurrentQuarter() {
      DateTimeValue dtValue = new DateTimeValue();
      dtValue.addMonths(-1 * ((dtValue.getMonth() - 1) % 3));
      dtValue = new DateTimeValue(dtValue.getYear(), dtValue.getMonth(), 1, 0, 0, 0);
      return new ColumnReference(ValueType.DATETIME, this.provider.getConverter().toValue(dtValue));
   }
}
