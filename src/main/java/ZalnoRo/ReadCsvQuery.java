package ZalnoRo;

/**
 * The operation that runs the SELECT of its query input and pushes each row of the result as an
 * item of text values by column name.
 */
public class ReadCsvQuery implements RecordProcessor {

	@Override
	public void execute(ActionContext context) throws ConfigException {

		String selectQuery = context.getInput("query");
		ParsedStatement selectParser;
		try {
			selectParser = selectQuery == null ? null : ParsedStatement.parse(selectQuery, context.getConnection().getProviderName());
		} catch (CollectorException e) {
			throw new ConfigException("300", e.getMessage());
		}

		// Only a SELECT statement is accepted. Anything else fails with code 300.
		if (selectQuery == null || selectParser.getStatementType() != StatementType.SELECT) {
			throw new ConfigException("300",
					"You need to specify a select query to execute read a csv query.");
		}

		Connection params = (Connection) context
				.getObject("connection");
		// The engine reads the query's tables, the persisted internal tables among them.
		QueryExecutor runner = new QueryExecutor(params, null);

		// Any failure while running or reading the query is rethrown as a ConfigException with
		// code 300 and the original message.
		try {
			streamRows(context, selectParser, runner, params);
		} catch (Exception e) {
			throw new ConfigException("300",
					Strings.getMessage(e));
		}
	}

	private void streamRows(ActionContext context,
			ParsedStatement select, QueryExecutor runner,
			Connection params) throws Exception {

		DataSource source = runner.execute(new SqlParser(select));

		while (source.next()) {
			Event settings = context.getEvent();
			Column[] columns = source.getColumns();

			// Each column becomes one output value keyed by its column name, as text.
			for (int i = 0; i < columns.length; i++) {
				settings.setValue(columns[i].getColumnName(), (String) source.getConverted(i, 12));
			}

			// One item is pushed per pass of the loop.
			context.commit();
		}
	}

	public String getHelpText() {
		return null;
	}

}
