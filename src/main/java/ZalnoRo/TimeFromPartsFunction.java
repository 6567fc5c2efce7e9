/*
 * TIMEFROMPARTS: builds an "h:m:s[.f]" string from hour, minute, second, fraction and precision.
 * Each argument is converted to int with its own error message, and then range-checked.
 */
package ZalnoRo;

public class TimeFromPartsFunction extends AbstractFunction
{
	public TimeFromPartsFunction()
	{
		super("TIMEFROMPARTS", 12, 5, 5);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		checkArguments(args);
		int hour = 0;
		try
		{
			hour = Coerce.toInt(args[0],0);
		}
		catch(Exception ex)
		{
			throw Errors.create("Function",
						Errors.translate("Hour is not a valid value."), new Object[0]);
		}

		int minute = 0;
		try
		{
			minute = Coerce.toInt(args[1],0);
		}
		catch(Exception ex)
		{
			throw Errors.create("Function",
						Errors.translate("Minutes is not a valid value."), new Object[0]);
		}

		int second = 0;
		try
		{
			second = Coerce.toInt(args[2],0);
		}
		catch(Exception ex)
		{
			throw Errors.create("Function",
						Errors.translate("Seconds is not a valid value."), new Object[0]);
		}

		int fraction = 0;
		try
		{
			fraction = Coerce.toInt(args[3],0);
		}
		catch(Exception ex)
		{
			throw Errors.create("Function",
						Errors.translate("Fraction is not valid."), new Object[0]);
		}

		int precision = 0;
		try
		{
			precision = Coerce.toInt(args[4],0);
		}
		catch(Exception ex)
		{
			throw Errors.create("Function",
						Errors.translate("Precision parameter is not valid."), new Object[0]);
		}

		String result;

		if(hour < 0 || hour > 23)
			throw Errors.create("Function",
						Errors.translate("Value of hour does not fall into the valid range."), new Object[0]);

		if(minute < 0 || minute > 59)
			throw Errors.create("Function",
						Errors.translate("Value of minute does not fall into the valid range."), new Object[0]);

		if(second < 0 || second > 59)
			throw Errors.create("Function",
						Errors.translate("Value of seconds does not fall into the valid range."), new Object[0]);

		if(precision < 0 || precision > 7)
			throw Errors.create("Function",
						Errors.translate("Value of precision does not fall into the valid range."), new Object[0]);

		// Parts are not zero-padded, so 9, 5 and 7 give "9:5:7".
		result = hour + ":" + minute + ":" + second;

		// The fraction digits are cut or right-padded to precision places. For example, fraction 5
		// with precision 3 gives ".500", and 12345 with precision 2 gives ".12". Precision 0 adds
		// no fraction.
		String mills = "" + fraction;
		if(precision > mills.length())
		{
			for(int i=precision-mills.length();i>0;i--) mills += "0";
		}
		else
		{
			if(precision <= 0)
				mills = "";
			else
				mills = mills.substring(0,precision);
		}
		if(mills.length() > 0)
			result += "." + mills;

		return result;
	}
}
