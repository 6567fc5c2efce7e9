/*
 * Formatter that replaces every occurrence of one substring in a value with another, and can take
 * the searched character as a hex code.
 */
package ZalnoRo;

public class ReplaceFunction extends SingleValueFormatter implements ValueFormatter {

	@Override
	public String getDescription() {
		return "<rsb:info title='[rss:attr | replace(oldvalue, newvalue[, ishex])]' desc='Replaces all occurrences of the first parameter in the string represented by the attribute value with the value of the second parameter.'>" +
		"<ns prefix=String         name=http://www.rssbus.com/formatters/string />" +
		"<input name='oldvalue' desc='The string to be replaced.' required='true' />" +
		"<input name='newvalue' desc='The string to replace all occurrences of the first parameter.' required='true' />" +
		"<input name='ishex' desc='The optional boolean value specifying whether the first parameter is a hex representation of a character to replace. Default is false.' default='false' />" +
		"<output desc='The attribute value with all occurrences of the first parameter replaced with the value of the second parameter.'/></rsb:info>";
	}

	/**
	 * An empty source is returned unchanged. When the third parameter is "true" in any case,
	 * parameters[0] is rewritten in the caller's array to the char with that base-16 code, so "0a"
	 * becomes a newline. An empty oldvalue makes the whole result newvalue.
	 */
	@Override
	public String formatValue(String sourceVal, String[] parameters)
			throws CollectorException {
		if (parameters.length < 2) {
			throw new CollectorException(Strings.getName(this), "You must set at least one parameter.");
		}
		if (StringUtils.isEmpty(sourceVal)) {
			return sourceVal;
		}
		
    if (parameters.length > 2) {
      if ("true".equals(parameters[2].toLowerCase())) {
        parameters[0] = hexToChar(parameters[0]);
      }
    }
		
		if (StringUtils.isEmpty(parameters[0])) {
			return parameters[1];
		} else {
			return Strings.replace(sourceVal, parameters[0], parameters[1]);
		}
	}

	/**
	 * A non-hex string throws NumberFormatException, and the char cast keeps only the low 16 bits.
	 */
	private String hexToChar(String val) {
		int decimal = Integer.parseInt(val, 16);
		char character = (char)decimal;
		return new Character(character).toString();
	}
	
}
