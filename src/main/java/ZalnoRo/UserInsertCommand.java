package ZalnoRo;

/**
 * Insert Operation for the Users table.
 */
public class UserInsertCommand implements ResponseListener, ResultListener {

	// Attributes.
	private DirectoryClient records;
	/** The action context */
	private ActionContext context;

	// Constructors.

	/**
	 * Creates a new instance of this class.
	 */
	public UserInsertCommand() {}

	// ResultListener Members.

	/**
	 * @see ResultListener#execute(ActionContext)
	 */
	@Override
	public void execute(ActionContext context) throws CollectorException {
		// Initialize the instance.
		this.context = context;
		records = new DirectoryClient(this);
		SharePointUtils.applyConnectionSettings(context, records);
		if (StringUtils.usesPlatformClient()) {
			StringUtils.applySettings(context, (String[]) null);
			records.setConfig("UsePlatformHTTPClient=true");
		}

		// Check the inputs.
		SharePointUtils.requireInputPresent("loginname", context);
		SharePointUtils.requireInput("group", context);
		// Perform the insert command.
		try {
			// One user is added per login name; name, email and notes are set only where their
			// lists are long enough to reach the same index.
			for (int i = 0; i < context.getValueCount("loginname"); i++) {
				records.addUser();
				if (context.getValueCount("name") > i) {
					records.setUserName(i, context.getValueAt("name", i));
				}
				if (context.getValueCount("loginname") > i) {
					records.setUserLoginName(i, context.getValueAt("loginname", i));
				}
				if (context.getValueCount("email") > i) {
					records.setUserEmail(i, context.getValueAt("email", i));
				}
				if (context.getValueCount("notes") > i) {
					records.setUserNotes(i, context.getValueAt("notes", i));
				}
			}
			records.addUsers(context.getValue("group"));
		}

		// Close the records if there was an error.
		catch(ServiceException e) {
			// Service errors are reported and execution ends without the output block; other
			// collector errors close the records and propagate.
			SharePointUtils.handleServiceError(context, records, e);
			SharePointUtils.logError(context, e);
			return;
		}
		catch (CollectorException e) {
			SharePointUtils.handleError(context, records, e);
			throw e;
		}

		// Return the altered record to the caller.
		context.setOutput("@affectedrows", "1");
		context.setOutput("name", records.getUserName(0));
		context.setOutput("loginname", records.getUserLoginName(0));
		context.setOutput("email", "" + records.getUserEmail(0));
		context.setOutput("notes", "" + records.getUserNotes(0));
		context.setOutput("group", "" + context.getValue("group"));
		context.setOutput("Result", "True");
		context.pushRecord();
		SharePointUtils.applyDefaultConfig(context, records);
	}

	@Override
	public String getDefaultTag() {
		return "";
	}

	/**
	 * @see ResponseListener#onEvent(String, String, boolean, boolean, String, String, String, String)
	 */
	@Override
	public void onEvent(String event, String data, boolean isMessageEvent, boolean ignoreReplyUrl, String replyTarget, String markerId, String serviceName, String serviceVersion) {
	}

	/**
	 * Passes uploaded content to the content helper.
	 */
	public void uploadContent(byte[] bytes, String folderPath, String fileName, String contentType, boolean[] isPublic) {
		try {
			// The flag is passed in a one-element array so the upload result can be written back
			// to the caller; any failure leaves it unchanged.
			isPublic[0] = BinaryDecoder.decodeChunk(context, bytes, isPublic[0]);
		} catch (Throwable tw) {
			// Does nothing
		}
	}

	public void onMessage(String msg) {
	}

	/**
	 * @see ResponseListener#onSample(String, boolean, String, String, long, String)
	 */
	@Override
	public void onSample(String fieldname, boolean collapsed, String fieldtype, String timeWindow, long count, String overflowString) {
	}

	/**
	 * @see ResponseListener#handleRowValue(int, String)
	 */
	@Override
	public void handleRowValue(int index, String value) {
	}

	/**
	 * @see ResponseListener#onHeader(String, String, String, String, String)
	 */
	@Override
	public void onHeader(String field, String type, String maxLength, String scale, String nullable) {
	}

}
