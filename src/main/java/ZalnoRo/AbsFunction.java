package ZalnoRo;

/**
 * ABSOLUTE Function
 */
public class AbsFunction extends AttributeFormatter implements FunctionInfo {

	// Constructors.
	/**
     * Creates a new instance of this class.
     */
    public AbsFunction() {
		super();
    }

	// FunctionInfo Members

	/**
	 * @see FunctionInfo#describe()
	 */
	@Override
	public String describe() {
		return new StringBuilder()
		.append("<rsb:info title='[rss:attr | ").append(StringUtils.getFunctionName(this))
		.append("()]' desc='Returns the absolute value of the numeric attribute value.'>")
		.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />")
		.append("<output desc='The absolute value of the specified attribute value.'/></rsb:info>")
		.toString();
	}


	/**
	 * @see AttributeFormatter#evaluate(String, java.lang.String[])
	 */
	@Override
	public String evaluate(String attribute, String[] point) throws CollectorException {
		// Text that does not parse as a number is treated as 0.0, so it yields the formatted
		// absolute value of zero rather than an error.
		return StringUtils.formatNumber(Math.abs(StringUtils.parseNumber(attribute, 0.0)));
	}

}
