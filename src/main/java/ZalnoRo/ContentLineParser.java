/*
 * Splits text into content lines and passes each line's property and parameters to the listener.
 * Lines continued by CRLF and a space are joined first, then each line is split at ':' into name
 * and value, and the name at ';' into a property name followed by name=value parameters.
 */
package ZalnoRo;

class ContentLineParser
{
	private ParseListener	listener;
	private Tokenizer		tokenizer;

	public ContentLineParser(ParseListener listener)
	{
		this.listener = listener;
		this.tokenizer = new Tokenizer();
	}

	public void parse(String content)
	{
		// Folded input such as "A\r\n B" becomes "AB" before any splitting.
		String	unfolded = content.replaceAll("\r\n ", "");
		int		previous = 0;
		int		pos;

		while (previous < unfolded.length())
		{
			pos = unfolded.indexOf("\r\n", previous);
			if (pos == -1)
				pos = unfolded.length();
			parseLine(unfolded.substring(previous, pos).trim());
			// Skips the two CRLF characters; on the last line pos equals the length, so previous
			// passes the end and the loop stops.
			previous = pos+2;
		}
	}

	private void parseLine(String line)
	{
		tokenizer.setDelimiter(':');
		tokenizer.setInput(line);

		String name = tokenizer.next();
		String value = tokenizer.rest();

		tokenizer.setDelimiter(';');
		// The shared tokenizer is reset here, so the name and value must be read before this line.
		tokenizer.setInput(name);
		if (listener != null)
		{
			if (tokenizer.hasNext())
				listener.handleProperty(tokenizer.next(), value);
			while (tokenizer.hasNext())
			{
				CsvField param = splitParam(tokenizer.next(), '=');
				listener.storeGroupValue(param.name, param.unescape());
			}
		}
	}

	private CsvField splitParam(String s, char c)
	{
		Tokenizer	paramTokenizer = new Tokenizer();
		CsvField 		param = new CsvField();

		paramTokenizer.setDelimiter(c);
		paramTokenizer.setInput(s);
		if (paramTokenizer.hasNext())
			param.name = paramTokenizer.next();
		param.rawValue = paramTokenizer.rest();

		return param;
	}
}
