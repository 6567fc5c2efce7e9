package ZalnoRo;

public class ReadCsvQuery implements RecordProcessor {

	@Override
	public void execute(ConnectionContext context) throws ConfigException {

		String selectQuery = context.getInput("query");
		SqlParser selectParser = SqlParser.parse(selectQuery);

		// Only a SELECT statement is accepted. Anything else fails with code 300.
		if (selectQuery == null || selectParser.getType() != StatementType.SELECT) {
			throw new ConfigException("300",
					"You need to specify a select query to execute read a csv query.");
		}

		ConnectionParameters params = (ConnectionParameters) context
				.getObject("connection");
		TableStorage target = new TableStorage(params, null);
		PersistingInternalTable tempTable = new PersistingInternalTable(params, target);
		
		QueryExecutor runner = new QueryExecutor(params, tempTable);

		// Any failure while running or reading the query is rethrown as a ConfigException with
		// code 300 and the original message.
		try {
			streamRows(context, selectParser, runner, params);
		} catch (Exception e) {
			throw new ConfigException("300",
					StringUtils.getMessage(e));
		}
	}

	private void streamRows(ConnectionContext context,
			SqlParser select, QueryExecutor runner,
			ConnectionParameters params) throws Exception {

		runner.initialize();

		QueryCommand selectQuery = new QueryCommand(params, new ParsedQuery(select, 1));
		DataSource source = runner.execute(selectQuery, new QueryOptions(), 0);

		while (source.isEmpty()) {
			ConnectionSettings settings = context.getItem();
			settings.setOrdered(true);
			Column[] columns = source.getColumns();

			// Each column becomes one output value keyed by its column name. A value that is not a
			// String fails the cast and ends the read.
			for (int i = 0; i < columns.length; i++) {
				settings.setValue(columns[i].getColumnName(), (String) source.getValueAt(i, 12));
			}

			// One item is pushed per pass of the loop.
			context.pushItem();
		}
	}

	@Override
	public String getHelpText() {
		return null;
	}

}
