package ZalnoRo;

import java.util.Hashtable;

/**
 * DATEADD(datePart, amount, date): adds amount units of the named date part to a copy of the date
 * and returns it.
 */
public class DateAddFunction extends AbstractFunction {
	private static final int[] argTypes = { 
		-99, 
		-99,
		93 
	};

	/** The year date part */
	private static final int YEAR = 0;
	/** The quarter date part */
	private static final int QUARTER = 1;
	/** The month date part */
	private static final int MONTH = 2;
	/** The day of year date part */
	private static final int DAY_OF_YEAR = 3;
	/** The day date part */
	private static final int DAY = 4;
	/** The week date part */
	private static final int WEEK = 5;
	/** The weekday date part */
	private static final int WEEKDAY = 6;
	/** The hour date part */
	private static final int HOUR = 7;
	/** The minute date part */
	private static final int MINUTE = 8;
	/** The second date part */
	private static final int SECOND = 9;
	/** The millisecond date part */
	private static final int MILLISECOND = 10;
	/** The microsecond date part */
	private static final int MICROSECOND = 11;
	/** The nanosecond date part */
	private static final int NANOSECOND = 12;

	/** Map to the date part integer constants */
	private static Hashtable DATE_PART_CODES = new Hashtable();
	static {
		// Keys are lowercase because the part name is lowercased before lookup; several aliases
		// map to one code.
		DATE_PART_CODES.put("year", YEAR);
		DATE_PART_CODES.put("yy", YEAR);
		DATE_PART_CODES.put("yyyy", YEAR);
		DATE_PART_CODES.put("quarter", QUARTER);
		DATE_PART_CODES.put("qq", QUARTER);
		DATE_PART_CODES.put("q", QUARTER);
		DATE_PART_CODES.put("month", MONTH);
		DATE_PART_CODES.put("mm", MONTH);
		DATE_PART_CODES.put("m", MONTH);
		DATE_PART_CODES.put("dayofyear", DAY_OF_YEAR);
		DATE_PART_CODES.put("dy", DAY_OF_YEAR);
		DATE_PART_CODES.put("y", DAY_OF_YEAR);
		DATE_PART_CODES.put("day", DAY);
		DATE_PART_CODES.put("dd", DAY);
		DATE_PART_CODES.put("d", DAY);
		DATE_PART_CODES.put("week", WEEK);
		DATE_PART_CODES.put("wk", WEEK);
		DATE_PART_CODES.put("ww", WEEK);
		DATE_PART_CODES.put("weekday", WEEKDAY);
		DATE_PART_CODES.put("dw", WEEKDAY);
		DATE_PART_CODES.put("hour", HOUR);
		DATE_PART_CODES.put("hh", HOUR);
		DATE_PART_CODES.put("minute", MINUTE);
		DATE_PART_CODES.put("mi", MINUTE);
		DATE_PART_CODES.put("n", MINUTE);
		DATE_PART_CODES.put("second", SECOND);
		DATE_PART_CODES.put("ss", SECOND);
		DATE_PART_CODES.put("s", SECOND);
		DATE_PART_CODES.put("millisecond", MILLISECOND);
		DATE_PART_CODES.put("ms", MILLISECOND);
		DATE_PART_CODES.put("microsecond", MICROSECOND);
		DATE_PART_CODES.put("mcs", MICROSECOND);
		DATE_PART_CODES.put("nanosecond", NANOSECOND);
		DATE_PART_CODES.put("ns", NANOSECOND);
	}

	/**
     * Creates a new instance of DateAddFunction
     */
	public DateAddFunction() {
		// Returns type 93 and takes exactly three arguments.
		super("DATEADD", 93, 3, 3);
	}

	/**
     * Get an array of argument types
     */
	@Override
	public int[] getArgumentTypes() {
		return argTypes;
	}

	/**
     * Evaluate the function
     */
	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {

		checkArguments(args);

		//returns nothing if either parameter is null
		if (isNull(args[1]) || isNull(args[2])) {
			return null;
		}

		// A value that cannot be converted to a number counts as 0, so the date comes back
		// unchanged.
		long amount = converter.toLong(args[1], 0l);
		DateTimeValue endDT;
		if (args[2] instanceof DateTimeValue) {
			// Copy the input so adding to it never changes the caller's value.
			endDT = new DateTimeValue(((DateTimeValue) args[2]).getValue());
		} else {
			endDT = converter.toDateTime(args[2], (DateTimeValue) null);
			if (endDT == null)
				throw Errors.newException("Function", ErrorMessages.invalidDatetime, new Object[] { args[2] });
		}

		// The null check on the date part comes after the other arguments, so a null amount or
		// date returns null even when the part is missing.
		if (isNull(args[0]))
			throw Errors.newException("Function",
					Errors.message("The first parameter of function [{0}] is invalid, please make sure the first parameter is quoted."),
					new Object[] { getName() });

		String datePart = converter.toText(args[0], "").toLowerCase();
		//get the code for the date part to add on
		int datePartCode = -1;
		// An unknown part leaves the code at -1, which falls to the default branch and throws.
		if (DATE_PART_CODES.containsKey(datePart))
			datePartCode = ((Integer) DATE_PART_CODES.get(datePart)).intValue();

		switch (datePartCode) {
		case YEAR:
			// The amount is cast to int, so a value outside the int range wraps before it is
			// added.
			endDT.addYears((int) amount);
			break;
		case QUARTER:
			// One quarter is 3 months, so 2 quarters adds 6 months; the product is computed in
			// int.
			endDT.addMonths((int) amount * 3);
			break;
		case MONTH:
			endDT.addMonths((int) amount);
			break;
		case DAY_OF_YEAR:
			// Day of year and weekday add whole days, the same as day.
			endDT.addDays((int) amount);
			break;
		case DAY:
			endDT.addDays((int) amount);
			break;
		case WEEK:
			// One week is 7 days, so 3 weeks adds 21 days.
			endDT.addDays((int) amount * 7);
			break;
		case WEEKDAY:
			endDT.addDays((int) amount);
			break;
		case HOUR:
			endDT.addHours((int) amount);
			break;
		case MINUTE:
			endDT.addMinutes((int) amount);
			break;
		case SECOND:
			// Seconds and milliseconds keep the full long amount with no int cast.
			endDT.addSeconds(amount);
			break;
		case MILLISECOND:
			endDT.addMilliseconds(amount);
			break;
		case MICROSECOND:
			throw Errors.newException("Function", Errors.message("Microsecond is not yet supported."), new Object[0]);
		case NANOSECOND:
			throw Errors.newException("Function", Errors.message("Nanosecond is not yet supported."), new Object[0]);
		default:
			throw Errors.newException("Function", Errors.formatMessage(ErrorMessages.invalidDatePart, new Object[] { datePart }), new Object[0]);
		}

		return endDT;
	}
}
