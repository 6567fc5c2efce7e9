/*
 * Formatter that returns the absolute value of an attribute as text: getDescription supplies its
 * help markup, and formatValue parses the attribute, drops the sign and formats the number back.
 */
package ZalnoRo;

/**
 * ABSOLUTE Function
 */
public class AbsFunction extends SingleValueFormatter implements ValueFormatter {

	// Constructors.
	/**
     * Creates a new instance of this class.
     */
    public AbsFunction() {
		super();
    }

	// ValueFormatter Members

	/**
	 * @see ValueFormatter#getDescription()
	 */
	@Override
	public String getDescription() {
		return new StringBuilder()
		.append("<rsb:info title='[rss:attr | ").append(Strings.getName(this))
		.append("()]' desc='Returns the absolute value of the numeric attribute value.'>")
		.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />")
		.append("<output desc='The absolute value of the specified attribute value.'/></rsb:info>")
		.toString();
	}


	/**
	 * @see SingleValueFormatter#formatValue(String, java.lang.String[])
	 */
	@Override
	public String formatValue(String attribute, String[] point) throws CollectorException {
		// Parsing, Math.abs and formatting run as one expression; for example "-2.5" parses to
		// -2.5, Math.abs gives 2.5, and formatDouble turns that back into text.
		return Strings.formatDouble(Math.abs(Strings.parseDouble(attribute, 0.0)));
	}

}
