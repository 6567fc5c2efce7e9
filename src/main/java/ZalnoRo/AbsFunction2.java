/*
 * Implements the ABS function as a formatter. getDescription returns a fixed metadata block, and
 * evaluate takes exactly one argument, parses it as a number and returns its absolute value as
 * text.
 */
package ZalnoRo;

public class AbsFunction2 extends ParameterFormatter implements ValueFormatter {
    @Override
    public String getDescription() {
        return "<rsb:info title='ABS ( numeric_expression )' desc='Returns the absolute (positive) value of the specified numeric expression.'><ns prefix=SqlMath        name=http://www.formatters.example/formatters/string /><input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' /><output desc='The absolute (positive) value of the specified numeric expression.' xs:type='double'/></rsb:info>";
    }

    @Override
    public String evaluate(String[] data) throws CollectorException {
        if (data.length != 1) {
            throw ErrorMessages.formatException("ABS", "You must set one parameter.", new Object[0]);
        }
        double[] args = new double[1];
        if (!NumberParser.tryParse(data[0], args)) {
            NumberParser.invalidNumber("ABS", data[0]);
        }
        // The result uses Java's default double-to-string form, so an input of "-3" gives "3.0",
        // not "3".
        return "" + Math.abs(args[0]);
    }
}
