/*
 * Changes the properties of one existing column of a remote list through three ListManager
 * requests, with this object handling every response item. The searching and configuring flags
 * tell handleResponse which request is running. First the list collection is scanned for the
 * list's title, then the list's fields are scanned for the column, whose internal name replaces
 * the given one. Finally the field update runs, and its result items become the Result output.
 * execute must switch the flags between the calls in this order, and it throws error 500 when the
 * list or the column is not found.
 */
package ZalnoRo;

import java.util.HashMap;

public class UpdateListColumn implements EntryHandler, RecordProcessor {
	ListManager listHandler = null;

	private ActionContext session;
	private boolean columnFound = false;
	private boolean listFound = false;
	private String columnName = "";
	private String listName = "";
	private boolean searching = true;
	private boolean configuring = false;

	@Override
	public void execute(ActionContext context) throws CollectorException {
		this.session = context;
		this.listHandler = new ListManager(this);
		// Connection settings go onto the manager before any request is sent.
		SharePointUtils.applyConnectionSettings(context, listHandler);
		listHandler.setEntryHandler(this);

		listName = context.getInput("list");
		columnName = context.getInput("ColumnName");

		listHandler.getListCollectionAll();

		// listFound is set only by handleResponse during the collection request above.
		if (!listFound) {
			throw SharePointMessages.formatError("500", "The list {0} was not found.",
					new String[] { listName });
		}

		// The flags must switch before getList so that its response items reach the
		// column-matching branch.
		searching = false;
		configuring = true;

		listHandler.getList(listName);

		if (!columnFound) {
			throw SharePointMessages.formatError("500",
					"The {0} column is not found.", new String[] { columnName });
		}

		// With both flags false, responses to updateList take the update branch of handleResponse.
		configuring = false;
		listHandler.addField();
		// By now columnName holds the internal name taken from the matching field.
		listHandler.setFieldName(0, columnName);

		if (!StringUtils.isEmpty(context.getInput("DisplayName"))) {
			listHandler.setFieldTitle(0, context.getInput("DisplayName"));
		}

		if (!StringUtils.isEmpty(context.getInput("DefaultValue"))) {
			listHandler.setFieldDefault(0, context.getInput("DefaultValue"));
		}

		if (!StringUtils.isEmpty(context.getInput("ColumnType"))) {
			listHandler.setFieldType(0, SharePointUtils.mapFieldType(context.getInput("ColumnType")));
		}

		if (!StringUtils.isEmpty(context.getInput("MaxLength"))) {
			// 2000 is the default handed to toInt for a value it cannot read.
			int maxLegnth = StringUtils.toInt(context.getInput("MaxLength"), 2000);
			listHandler.setFieldLength(0, maxLegnth);
		}

		if (!StringUtils.isEmpty(context.getInput("PrimaryKey"))) {
			boolean isPrimaryKey = StringUtils.toBoolean(context.getInput("PrimaryKey"),
					false);
			listHandler.setPrimaryKey(0, isPrimaryKey);
		}

		if (!StringUtils.isEmpty(context.getInput("ReadOnly"))) {
			boolean isReadOnly = StringUtils
					.toBoolean(context.getInput("ReadOnly"), false);
			listHandler.setFieldReadOnly(0, isReadOnly);
		}

		if (!StringUtils.isEmpty(context.getInput("Required"))) {
			boolean isRequired = StringUtils
					.toBoolean(context.getInput("Required"), false);
			listHandler.setFieldRequired(0, isRequired);
		}				

		listHandler.setFieldFlags(0, 2);
		
		listHandler.setResponsePath(
				"/Envelope/Body/UpdateListResponse/UpdateListResult/Results/UpdateFields");

		// Both error types go to handleError first and are then rethrown. The Success output below
		// is reached only when updateList returns normally, and only when no result was pushed.
		try {
			listHandler.updateList(listName);
		} catch (PlatformException ex) {
			SharePointUtils.handleError(context, listHandler, ex);
			SharePointUtils.throwPlatformError(context, ex);
		} catch (CollectorException ex) {
			SharePointUtils.handleError(context, listHandler, ex);
			throw ex;
		}

		if (context.getOutput().isEmpty()) {
			context.setOutput("Result", "Success");
			context.pushItem();
		}

	}

	@Override
	public String getHelpText() {
		return null;
	}

	@Override
	public void handleResponse(ActionContext context)
			throws CollectorException {

		Event settings = context.getItem();
		if (searching) {
			// Only the first title match, ignoring case, matters; later items are ignored.
			if (!listFound && (StringUtils.equalsIgnoreCase(listName, settings.getValue("title")))) {
				listFound = true;
			}
		} else if (configuring) {
			// The column matches on its colname value, or on displayname when colname is empty.
			if (!columnFound
					&& StringUtils.equalsText(
							StringUtils.firstNonEmpty(settings.getValue("colname"),
									settings.getValue("displayname")),
							columnName, true)) {
				
				columnFound = true;
				// The update names the column by its internal name.
				columnName = settings.getValue("name");
				
			}
		} else // updating
		{
			
			// In the update phase, columnFound is reused to mean that the error text reads failed,
			// and that decides the Result.
			columnFound = StringUtils.equalsText(
					settings.getValue("method.errortext"),
					"failed", true);

			settings.setFilter("*");
			settings.setAttributes(new HashMap());
			
			if (columnFound) {
				context.setOutput("Result", "Failed");
			} else {
				context.setOutput("Result", "Success");
			}
			
			context.pushItem();
		}

	}

}
