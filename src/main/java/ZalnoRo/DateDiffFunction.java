/*
 * Implements DATEDIFF. The second and third arguments are coerced to date-times, and the result is
 * the end-minus-start difference in the unit named by the first argument. The date part is matched
 * case-insensitively against a table of names and abbreviations, each mapped to one of thirteen
 * codes. The switch turns that code into the unit selector passed to DateTimeValue.diff. Null
 * dates give null, while unparseable dates, an unquoted or unknown part, and microsecond or
 * nanosecond parts raise Function errors.
 */
package ZalnoRo;

import java.util.Hashtable;

public class DateDiffFunction extends AbstractFunction {
  private static final int YEAR = 0;
  private static final int QUARTER = 1;
  private static final int MONTH = 2;
  private static final int DAY_OF_YEAR = 3;
  private static final int DAY = 4;
  private static final int WEEK = 5;
  private static final int WEEKDAY = 6;
  private static final int HOUR = 7;
  private static final int MINUTE = 8;
  private static final int SECOND = 9;
  private static final int MILLISECOND = 10;
  private static final int MICROSECOND = 11;
  private static final int NANOSECOND = 12;

  /**
   * Shared lookup from lowercased date-part name to code, filled once by the static block; several
   * aliases map to one code, for example yy, yyyy and year all map to YEAR.
   */
  private static Hashtable<String, Integer> datePartCodes = new Hashtable<String, Integer>();

  static {
    datePartCodes.put("year", YEAR);
    datePartCodes.put("yy", YEAR);
    datePartCodes.put("yyyy", YEAR);
    datePartCodes.put("quarter", QUARTER);
    datePartCodes.put("qq", QUARTER);
    datePartCodes.put("q", QUARTER);
    datePartCodes.put("month", MONTH);
    datePartCodes.put("mm", MONTH);
    datePartCodes.put("m", MONTH);
    datePartCodes.put("dayofyear", DAY_OF_YEAR);
    datePartCodes.put("dy", DAY_OF_YEAR);
    datePartCodes.put("y", DAY_OF_YEAR);
    datePartCodes.put("day", DAY);
    datePartCodes.put("dd", DAY);
    datePartCodes.put("d", DAY);
    datePartCodes.put("week", WEEK);
    datePartCodes.put("wk", WEEK);
    datePartCodes.put("ww", WEEK);
    datePartCodes.put("weekday", WEEKDAY);
    datePartCodes.put("dw", WEEKDAY);
    datePartCodes.put("hour", HOUR);
    datePartCodes.put("hh", HOUR);
    datePartCodes.put("minute", MINUTE);
    datePartCodes.put("mi", MINUTE);
    datePartCodes.put("n", MINUTE);
    datePartCodes.put("second", SECOND);
    datePartCodes.put("ss", SECOND);
    datePartCodes.put("s", SECOND);
    datePartCodes.put("millisecond", MILLISECOND);
    datePartCodes.put("ms", MILLISECOND);
    datePartCodes.put("microsecond", MICROSECOND);
    datePartCodes.put("mcs", MICROSECOND);
    datePartCodes.put("nanosecond", NANOSECOND);
    datePartCodes.put("ns", NANOSECOND);
  }

  public DateDiffFunction() {
    super("DATEDIFF", -5, 3, 3);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] values) throws Exception {
    checkArguments(values);
    // A null start or end yields null before the date part is looked at, so an invalid date part
    // with a null date returns null instead of failing.
    if(isNull(values[1]) || isNull(values[2]))
      return null;

    DateTimeValue startDate = Coerce.toDateTime(values[1], (DateTimeValue) null);
    DateTimeValue endDate = Coerce.toDateTime(values[2], (DateTimeValue) null);
    // A non-null value that cannot be coerced is named in the error; start is tested first, so
    // when both fail the start value is reported.
    if(startDate == null || endDate == null)
      throw Errors.create("Function", ErrorMessages.invalidDatetime, new Object[] {startDate == null ? values[1] : values[2]});

    // an unquoted date part arrives here as null
    if(isNull(values[0]))
      throw Errors.create("Function", Errors.message("The first parameter of function [{0}] is invalid, please make sure the first parameter is quoted."), new Object[] {getName()});

    // Lowercasing lets mixed-case input hit the table: 'QQ' becomes 'qq', maps to QUARTER and
    // returns endDate.diff(startDate, 7).
    String datePart = Coerce.toText(values[0], "").toLowerCase();
    int datePartCode = -1;

    // An unknown name leaves the code at -1, which no case matches, so it reaches the default
    // error quoting the lowercased name.
    if(datePartCodes.containsKey(datePart))
      datePartCode = datePartCodes.get(datePart).intValue();

    // second argument of diff selects the unit of the difference
    switch(datePartCode) {
      case YEAR:
        return endDate.diff(startDate, 8);
      case QUARTER:
        return endDate.diff(startDate, 7);
      case MONTH:
        return endDate.diff(startDate, 6);
      // Day of year and day share selector 0.
      case DAY_OF_YEAR:
      case DAY:
        return endDate.diff(startDate, 0);
      case WEEK:
        return endDate.diff(startDate, 5);
      // Weekday also uses selector 0, so it returns the same result as day.
      case WEEKDAY:
        return endDate.diff(startDate, 0);
      case HOUR:
        return endDate.diff(startDate, 1);
      case MINUTE:
        return endDate.diff(startDate, 2);
      case SECOND:
        return endDate.diff(startDate, 3);
      case MILLISECOND:
        return endDate.diff(startDate, 4);
      case MICROSECOND:
        throw Errors.create("Function", Errors.message("Microsecond is not yet supported."), new Object[0]);
      case NANOSECOND:
        throw Errors.create("Function", Errors.message("Nanosecond is not yet supported."), new Object[0]);
      default:
        throw Errors.create("Function", Errors.message(ErrorMessages.invalidDatePart, new Object[] {datePart}), new Object[0]);
    }
  }
}
