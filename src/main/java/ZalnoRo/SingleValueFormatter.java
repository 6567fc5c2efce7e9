/*
 * Base class for formatters that take exactly one attribute value. formatAll checks the count and
 * passes the single value to the subclass's formatValue.
 */
package ZalnoRo;

public abstract class SingleValueFormatter
{
	public abstract String formatValue(String value, String []options) throws CollectorException;

	/**
	 * Any exception, including the count errors thrown here, is rewrapped as a ConfigException
	 * named after this formatter.
	 */
	public String formatAll(String []values, String []options) throws ConfigException
	{
		try
		{
			if(values.length > 1)
				throw new ConfigException(
						Strings.getName(this),
						"This formatter accepts only single valued attributes.");
			if(values.length < 1)
				throw new ConfigException(
						Strings.getName(this),
						"Attribute value is required.");
			return formatValue(values[0], options);
		}
		catch(Exception ex)
		{
			throw new ConfigException(Strings.getName(this), Strings.getMessage(ex));
		}
	}
}
