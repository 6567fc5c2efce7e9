/*
 * Formats a number as text within a length limit, with an optional count of decimal places. The
 * integer part is kept whole or replaced by asterisks when it does not fit, and decimals are cut
 * to the room that remains.
 */
package ZalnoRo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A function to format a double to specified length and number of decimal places.
 */
public class StrFunction extends AbstractFunction {

	/**
     * Constructs a STR function instance.
     */
    public StrFunction() {
        super("STR", 12, 1, 3);
    }
    
	/**
	 * Executes the function and returns a string representation of the double.
	 */
    @Override
	public Object evaluate(EvalContext ctx, Object[] expr) throws Exception {
    	double number = 0, lengthd = 0, decimald = 0;
	    long lengthlong;
	    String output = "";
	    
	    checkArguments(expr);
	
		try {
			number = converter.toDouble(expr[0], 0.0);
		}
		catch (Exception ex) {
			throw Errors.create("Function", Errors.localize("You must provide a number to convert."), new Object[]{});
		}
		
		// Length defaults to 10 and an explicit 0 yields null; decimals above 16 are capped at 16.
		lengthd = 10;
		if (expr.length > 1) {			
		    lengthd = converter.toInt(expr[1], 0);
		    if (lengthd < 0) {
		    	throw Errors.create("Function", Errors.localize("You must specify a positive number for the length."), new Object[]{});
		    }
		}
		if (lengthd == 0) {
			return null;
		}

	    decimald = -1;
		if (expr.length > 2) {			
		    decimald = converter.toInt(expr[2], 0);
		    if (decimald < 0) {
		    	throw Errors.create("Function", Errors.localize("You must provide a positive number for the decimal parameter."), new Object[]{});
		    }
		    if (decimald > 16) {
		    	decimald = 16;
		    }
		}
		
	    String sign = "";
	    if (number < 0) {
	    	sign = "-";
	    	number = Math.abs(number);
	    	// The minus sign uses one character of the length.
	    	lengthd--;
	    }
	    // Rounding the whole number first carries into the integer part: 12.999 at 2 places gives
	    // 13.00.
	    if (decimald > 0) {
	    	number = roundHalfUp((int) decimald, number);
	    }
	    double value2 = Math.floor(number);
	    lengthlong = toLong(value2);
	    
	    String messageFormatNoUse = messageFormatNoUse(lengthlong);
        
        // the integer part does not fit in the requested length
	    final int length4 = messageFormatNoUse.length();
        // For example, STR(12345, 3) gives '***', one asterisk per remaining character.
        if (length4 > lengthd) {
	    	while (lengthd-- > 0) {
				output += "*";
			}
        	return output;
        }
	    String s = messageFormatNoUse(lengthlong);
	    int length = (int) (lengthd - s.length());
	    // Without a positive decimal count the fraction is dropped unrounded, so STR(12.7) gives
	    // '12'.
	    if (decimald <= 0) {
	    	return sign + s;
	    }
	    // The point needs one character, so with one or none left only the integer part is
	    // returned.
	    if (length <= 1) {
	    	return sign + s;
	    }
	    length--;
	    s += ".";
	    value2 = roundHalfUp((int) decimald, number % 1.0);
	    decimald = Math.min(length, decimald);
	    // Adding one keeps leading zeros (0.05 at two places gives 105, printed as '05'). When
	    // room is short, extra digits are cut rather than rounded: STR(3.14159, 4, 3) gives
	    // '3.14'.
	    s += messageFormatNoUse(BigDecimal.valueOf(value2).add(BigDecimal.ONE).movePointRight((int) decimald).longValue()).substring(1);
	    
	    return sign+s;
	}

	private static long toLong(double number) {
    	return new Double(number).longValue();
    }

    private static String messageFormatNoUse(long number) {
		return "" + number;
	}
    
    private static double roundHalfUp(int places, double roundThis){
        // new BigDecimal(double) takes the exact binary value, so 2.675 rounds to 2.67 at two
        // places.
        return new BigDecimal(roundThis).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

}
