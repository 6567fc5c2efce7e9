package ZalnoRo;

//TODO - if schema mismatch, give useful error
public class AggregateRowIterator extends AbstractFileOperator implements RecordProcessor
{
	public final static String 	AGGREGATE_KEY = "@AggregateKey";

	public class AggregateState implements ThrowingAction
	{
		public int 				rowsRead = 0;
		public ResultCursor 	cursor;
		public int				fileIndex = 0;
		public int				attempts = 0;
		public int				rowNumber = 0;
		public String[]			uris;
		public boolean			needsValidation;

		@Override
		public void run() throws Exception
		{
			cursor.close();
		}
	}

	@Override
	public void process(ActionContext actionContext) throws CollectorException
	{
		initialize(actionContext);

		NamedValueStore stateStore = (NamedValueStore)actionContext.getStore("statestore");
		AggregateState	state = (AggregateState)stateStore.get("AggregateIterator");
		ResultCursor	cursor;

		if (state == null)
		{
			clearErrorInfo();

			state = new AggregateState();
			state.uris = getUris();

			if (state.uris.length == 0)
				return;		// No files to process

			openFile(state);
			stateStore.put("AggregateIterator", state);
		}

		// Special handling for empty first file
		cursor = state.cursor;
		// A cursor can be open but empty, so this skips forward until a file yields a row or the
		// list runs out. The index is only advanced here when the newly opened file is empty.
		while (!cursor.hasRow() && state.fileIndex < state.uris.length)
		{
			cursor = openFile(state);
			if (!cursor.hasRow())
				state.fileIndex++;
		}

		if (state.fileIndex >= state.uris.length && !cursor.hasRow())
			return;		// No data in any files.

		// Loop until we run out of data or exhaust our allotted page size
		while (cursor.hasRow() && state.rowsRead < pageSize)
		{
			Event			event;
			Event			settings = actionContext.getSettings();
			final String	next = "rows@next";

			settings.setEnabled(true);
			settings.setKey(null);
			try
			{
				event = cursor.next();
				if (state.needsValidation)
				{
					checkSchema(event);
					state.needsValidation = false;
				}
			}
			catch (Exception ignore)
			{
				recordFailure(state, cursor, ignore);
				return;
			}

			for (String key : event.getKeys()) // Copies
			{
				settings.put(key, event.get(key));
			}

			// rowNumber counts across all files and pages, so "rows@next" keeps rising, e.g. 0..49
			// on the first page of 50 and 50.. on the next.
			settings.put(next, "" + state.rowNumber++);

			actionContext.emit();
			state.rowsRead++;
		}

		// A short page means the current file ran dry or the run paused, so another pass is
		// scheduled. After 101 short pages in a row the counter resets and nothing more is
		// scheduled.
		if (state.rowsRead < pageSize)
		{
			state.attempts++;
			if (state.attempts > 100)
				state.attempts = 0;
			else
				actionContext.schedule(new AggregateRowIterator(), providerProps);
		}

		// The page budget is per call, while file position and rowNumber persist in the state
		// store.
		state.rowsRead = 0;
	}

	private void checkSchema(Event event) throws CollectorException
	{
		Columns 		 requested = query.getRequest().getColumns();
		ColumnInfo[] 	 columns = OperatorUtils.getColumns(context, requested);

		for (ColumnInfo curr : columns)
		{
			String name = curr.getColumnName();

			if (!event.getAttributes().containsKey(name))
				throw ErrorFactory.create("500", "File does not match schema.");
		}

		// Bookkeeping keys are not part of the schema
		int extraKeys = 0;
		if (event.getAttributes().containsKey("rows@next"))
			extraKeys++;
		if (event.getAttributes().containsKey(""))
			extraKeys++;

		// With columns a,b plus "rows@next" the event has 3 keys, 3 - 1 = 2 matches. Any extra
		// data column fails.
		if (event.getAttributes().size() - extraKeys != columns.length)
			throw ErrorFactory.create("500", "File does not match schema.");
	}

	private void recordFailure(AggregateState state, ResultCursor cursor, Exception error) throws CollectorException
	{
		try
		{
			cursor.close();
		} catch (Exception ignore)
		{
		}

		// The error is recorded against the failing file, then the next file is opened and a new
		// pass scheduled.
		if (state.fileIndex < state.uris.length)
			writeErrorInfo(state.uris[state.fileIndex], StringUtils.stackTraceOf(error));

		state.fileIndex++;
		if (state.fileIndex < state.uris.length)
		{
			openFile(state);
			context.schedule(new AggregateRowIterator(), providerProps);
		}
	}

	private ResultCursor openFile(AggregateState state) throws CollectorException
	{
		providerProps.put("URI", state.uris[state.fileIndex]);
		providerProps.put("BASEURI", state.uris[state.fileIndex]);
		providerProps.put(AGGREGATE_KEY, state.fileIndex+"");
		state.cursor = context.execute(new FetchRequest(), providerProps);

		// Fetch size 1 lets the page loop stop exactly at pageSize rows.
		state.cursor.setFetchSize(1);
		state.needsValidation = true;

		return state.cursor;
	}

	@Override
	public String getSource()
	{
		return null;
	}
}
