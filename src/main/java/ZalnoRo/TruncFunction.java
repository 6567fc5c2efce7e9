/*
 * Truncates a numeric first argument toward zero to a scale taken from the second argument, or 0
 * without one, returning a BigDecimal; a null first argument gives null.
 */
package ZalnoRo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TruncFunction extends AbstractFunction
{
	public TruncFunction()
	{
		super("TRUNC",3,1,2);
	}

	@Override
	public Object evaluate(EvalContext context,Object[] values)
			throws Exception
	{
		checkArguments(values);
		if(isNull(values[0]))
			return null;

		int scale=0;
		if(values.length>1)
			scale=Coerce.toInt(values[1],0);

		BigDecimal value;
		// A non-numeric string throws NumberFormatException, and other types, Byte included, raise
		// the function error.
		if(values[0] instanceof BigDecimal)
			value=(BigDecimal)values[0];
		else if(values[0] instanceof String)
			value=new BigDecimal((String)values[0]);
		else if(values[0] instanceof Double)
			value=BigDecimal.valueOf(((Double)values[0]).doubleValue());
		else if(values[0] instanceof Float)
			value=new BigDecimal(Float.toString(((Float)values[0]).floatValue()));
		else if(values[0] instanceof Long)
			value=new BigDecimal(((Long)values[0]).longValue());
		else if(values[0] instanceof Integer)
			value=new BigDecimal(((Integer)values[0]).intValue());
		else if(values[0] instanceof Short)
			value=new BigDecimal(((Short)values[0]).shortValue());
		else
			throw Errors.create("Function",Errors.getMessage(
					"The parameter is not a numeric."));

		// DOWN drops digits toward zero without rounding: -2.567 at scale 2 gives -2.56, and 1234
		// at scale -2 gives 1.2E+3.
		return value.setScale(scale,RoundingMode.DOWN);
	}
}
