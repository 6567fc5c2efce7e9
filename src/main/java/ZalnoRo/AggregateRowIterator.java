package ZalnoRo;

//TODO - if schema mismatch, give useful error
public class AggregateRowIterator extends AggregatedFilesTable implements RecordProcessor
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
	public void execute(ActionContext actionContext) throws CollectorException
	{
		initialize(actionContext);

		NamedValueStore stateStore = (NamedValueStore)actionContext.getAttribute("statestore");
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
		// A cursor can be open but empty, or its file read to the end, so this moves on to the
		// next file until one yields a row or the list runs out.
		while (!cursor.hasRow() && state.fileIndex < state.uris.length)
		{
			state.fileIndex++;
			if (state.fileIndex < state.uris.length)
				cursor = openFile(state);
		}

		if (state.fileIndex >= state.uris.length && !cursor.hasRow())
			return;		// No data in any files.

		// Loop until we run out of data or exhaust our allotted page size
		while (cursor.hasRow() && state.rowsRead < pageSize)
		{
			Event			event;
			Event			settings = actionContext.getEvent();
			final String	next = "rows@next";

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

			for (String key : event.getNames()) // Copies
			{
				settings.put(key, event.get(key));
			}

			// rowNumber counts across all files and pages, so "rows@next" keeps rising, e.g. 0..49
			// on the first page of 50 and 50.. on the next.
			settings.put(next, "" + state.rowNumber++);

			actionContext.commit();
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
		Column[] 	 columns = context.getColumns();

		for (Column curr : columns)
		{
			String name = curr.getColumnName();

			if (!event.contains(name))
				throw ErrorFactory.create("500", "File does not match schema.");
		}

		// Bookkeeping keys are not part of the schema
		int extraKeys = 0;
		if (event.contains("rows@next"))
			extraKeys++;
		if (event.contains(""))
			extraKeys++;

		// With columns a,b plus "rows@next" the event has 3 keys, 3 - 1 = 2 matches. Any extra
		// data column fails.
		if (event.size() - extraKeys != columns.length)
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
		state.needsValidation = true;

		return state.cursor;
	}

	@Override
	public String getSourceName()
	{
		return null;
	}
}
