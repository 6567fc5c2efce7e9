/*
 * Evaluates LDMONTH: it coerces the first argument to a date, with the current time as fallback,
 * and returns that month's last day.
 */
package ZalnoRo;

/**
 * LDMONTH 函数返回给定日期所在月份的最后一天。
 */
public class LastDayOfMonthFunction extends AbstractFunction {
  
  public LastDayOfMonthFunction() {
    super("LDMONTH", 93, 1, 2);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArguments(args);

    DateTimeValue dt = Coerce.toDateTime(args[0], DateTimeValue.now());

    // An optional second argument shifts the date by that many months first, so a January date
    // with 1 yields February's last day.
    if (args.length >= 2) {
      dt.addMonths(Coerce.toInt(args[1], 0));
    }

    return new DateTimeValue(dt.getYear(), dt.getMonth(), dt.getLastDay());
  }
}
