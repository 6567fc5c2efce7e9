package ZalnoRo;

/**
 * <p>Represents the FDQUARTER scalar function.</p>
 */
public class FiscalQuarterFunction extends AbstractFunction {

  /**
   * Creates a new function instance.
   */
  public FiscalQuarterFunction() {
    super("FDQUARTER", 93, 1, 2);
  }

  /**
   * Returns the first day of the quarter of the given date,
   * optionally shifted by a number of quarters.
   */
  @Override
  public Object evaluate(EvalContext context, Object[] args)
      throws Exception {
    checkArguments(args);
    DateTimeValue dateValue;
    dateValue = Coerce.toDateTime(
        args[0],
        DateTimeValue.now());
    if (args.length >= 2) {
      int offset = Coerce.toInt(args[1], 0);
      dateValue.addMonths(offset * 3);
    }
    int month = dateValue.getMonth();
    // Evaluates as (-(month - 1)) % 3, which lies in -2..0. May gives -4 % 3 = -1, moving back to
    // April.
    dateValue.addMonths(-1 * (month - 1) % 3);
    return new DateTimeValue(
        dateValue.getYear(),
        dateValue.getMonth(),
        1);
  }
}
