/*
 * Implements a DATE expression function: it takes the first argument as a DateTimeValue, coercing
 * it when needed, and returns a new value that keeps only its year, month and day with kind 1, or
 * null when coercion fails.
 */
package ZalnoRo;

public class DateFunction extends AbstractFunction
{
	public DateFunction()
	{
		super("DATE", 91, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		DateTimeValue value;
		checkArguments(args);
		value = null;
		if (args[0] instanceof DateTimeValue)
		{
			value = (DateTimeValue) args[0];

		}
		else
		{
			try
			{
				// Coercion failures are swallowed and leave value null, so bad input gives a null
				// result instead of an exception.
				value = Coerce.toDateTime(args[0], (DateTimeValue) null);
			}
			catch (Exception ignored)
			{
			}
		}
		if (value == null)
		{
			return null;
		}
		else
		{

			DateTimeValue date = new DateTimeValue(value.getYear(), value.getMonth(), value.getDay());
			date.setKind(1);
			return date;
		}
	}
}
