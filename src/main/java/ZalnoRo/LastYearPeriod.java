/*
 * Relative date period named LAST_YEAR that runs from midnight on January 1 of the previous year
 * to midnight on January 1 of the current year, with each bound formatted by the provider's date
 * formatter into a DATETIME column reference.
 */
package ZalnoRo;

/**
 * The LastYear Relative Date.
 */
class LastYearPeriod extends RelativeDatePeriod {

	/**
	 * Creates a new instance of this class.
	 */
	public LastYearPeriod(EvalContext serviceProvider) {
		super(serviceProvider);
	}

	// RelativeDatePeriod Members.
	/**
	 * @see RelativeDatePeriod#getName().
	 */
	@Override
	public String getName() {
		return "LAST_YEAR";
	}

	/**
	 * @see RelativeDatePeriod#getStartDate().
	 */
	@Override
	public ColumnReference getStartDate() {
		DateTimeValue currentDate = new DateTimeValue();
		// Only the year of this shifted date is kept, so the start is midnight on January 1 of the
		// year before the current one; for example, year Y gives a start in Y-1.
		currentDate.addYears(-1);
		DateTimeValue startLastYear = new DateTimeValue(currentDate.getYear(), 1, 1, 0, 0, 0);
		return new ColumnReference(ValueType.DATETIME, provider.getDateFormatter().format(startLastYear));
	}

	/**
	 * @see RelativeDatePeriod#getEndDate().
	 */
	@Override
	public ColumnReference getEndDate() {
		DateTimeValue currentDate = new DateTimeValue();
		// The end bound is January 1 of the current year, the moment the previous year closes.
		DateTimeValue endLastYear = new DateTimeValue(currentDate.getYear(), 1, 1, 0, 0, 0);
		return new ColumnReference(ValueType.DATETIME, provider.getDateFormatter().format(endLastYear));
	}

}
