/*
 * Reads CSV input through a CsvParser created on the first configure() and run by load().
 */
package ZalnoRo;

public class CsvReaderContext extends CsvContext {

	public CsvReaderContext() throws CollectorException {
		super();
	}

	public CsvReaderContext(ActionContext vc) throws CollectorException {
		super(vc);
	}

	public CsvReaderContext(ActionContext vc, boolean readHeaderFirst) throws CollectorException {
		super(vc, readHeaderFirst);
	}

	@Override
	public void configure(ActionContext vc) throws CollectorException {
		// The parser is created before the base configure() runs, and one already set is kept.
		if (parser == null) {
			parser = new CsvParser(vc);
		}
		super.configure(vc);
	}

	@Override
	public void load() throws CollectorException {
		parser.parse(input);
	}
}
