/*
 * Formatter that returns the smallest integer not below a numeric argument: evaluate parses the
 * first parameter through NumberParser and returns its ceiling as a string, while getDescription
 * documents the single required input.
 */
package ZalnoRo;

/**
 * CEILING Function.
 */
public class CeilingFunction extends ParameterFormatter implements ValueFormatter {

	// Constructors.
	/**
     * Creates a new instance of this class.
     */
    public CeilingFunction() {
		super();
    }

	// ValueFormatter Members

	/**
	 * @see ValueFormatter#getDescription()
	 */
	@Override
	public String getDescription() {
		return
		"<rsb:info title='CEILING ( numeric_expression )' desc='Returns the smallest integer greater than or equal to the specified numeric expression.'>" +
		"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
		"<input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' />" +
		"<output desc='The smallest integer greater than or equal to the specified numeric expression.' xs:type='int'/>" +
		"</rsb:info>";

	}


	/**
	 * @see ParameterFormatter#evaluate(java.lang.String[])
	 */
	@Override
	public String evaluate(String[] point) throws CollectorException {
		// Guard against bad paramters.
		if (point.length < 1) {
			// An empty parameter array fails here, before point[0] would be indexed; parameters
			// after the first are never read.
			throw ErrorMessages.formatException("CEILING", "At least one parameter is required.");
		}

		// This one-element array is the out-parameter that tryParse fills with the parsed number.
		double[] v = new double[1];
		if (!NumberParser.tryParse(point[0], v)) {
	 		NumberParser.invalidNumber("CEILING", point[0]);
	 	}
		// Concatenating with the empty string turns the ceiling result into text, whatever numeric
		// type NumberParser.ceiling returns.
		return "" + NumberParser.ceiling(v[0]);
	}

}
