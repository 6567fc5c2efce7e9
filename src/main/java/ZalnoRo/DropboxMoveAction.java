/*
 * Moves files or folders through the Dropbox HTTP API, either one path pair or a batch of pairs.
 * execute reads the move options and paths from the action context, writes them into the shared
 * jsonBuilder as JSON paths, and passes the finished body to sendRequest. sendRequest posts the
 * body to the single or batch endpoint, which execute chooses. Only a 200 response marks the
 * context successful and complete.
 */
package ZalnoRo;

import java.util.ArrayList;

public class DropboxMoveAction implements Action, RecordProcessor{
	
	private static final String MOVE_URL = "https://api.dropboxapi.com/2/files/move_v2";
	private static final String MOVE_BATCH_URL = "https://api.dropboxapi.com/2/files/move_batch_v2";
	
	private Connection connection;
	private boolean autorename;
	private boolean allowOwnershipTransfer;
	
	private String fromPath;
	private String toPath;
		
	private String objectPaths;
	private JsonBuilder jsonBuilder = new JsonBuilder();
	

	@Override
	public String getSummary() {
		return null;
	}

	@Override
	public void prepare(ActionContext context) throws CollectorException {
	}
	
	@Override
	public void execute(ActionContext context) throws CollectorException {
		
		this.fromPath = context.getParameter("from_path");
		this.toPath = context.getParameter("to_path");
		this.autorename = StringUtils.toBoolean(context.getParameter("autorename"), false);
		this.allowOwnershipTransfer = StringUtils.toBoolean(context.getParameter("allow_ownership_transfer"), false);
		// Either names a temp table (suffix "#TEMP") whose from_path/to_path rows list the pairs,
		// or holds the entries JSON as text.
		objectPaths = context.getParameter("ObjectPathsAggregate");
		connection = (Connection) context.getObject("connection");
		// The booleans are lowercased and left unquoted, so they go into the body as JSON
		// true/false literals.
		jsonBuilder.set("/json/allow_ownership_transfer", StringUtils.booleanToString(this.allowOwnershipTransfer).toLowerCase());
		jsonBuilder.set("/json/autorename", StringUtils.booleanToString(this.autorename).toLowerCase());
		
		// A non-empty aggregate selects the batch endpoint, and from_path/to_path are then not
		// used.
		if (!StringUtils.isEmpty(objectPaths)) {
			if (objectPaths.endsWith("#TEMP")) {
				RowSet rows;
				try {
					// Query failures are rethrown unchecked as SourceRuntimeException.
					rows = connection.getQueryRunner().query(new StatementNode(objectPaths));
				} catch (Exception e) {
					throw new SourceRuntimeException(e);
				}
				if (rows.rowCount() > 0) {
					int fromColumn = rows.getColumnIndex("from_path");
					int toColumn = rows.getColumnIndex("to_path");
					int batchIndex = 0;
					while (rows.hasNext()) {
						String from = rows.getString(fromColumn);
						String to = rows.getString(toColumn);
						// Paths are wrapped in double quotes so they go in as JSON strings; rows
						// are numbered from 0, so two rows fill entries[0] and entries[1].
						jsonBuilder.set("/json/entries" + "[" + batchIndex + "]" + "/from_path", "\"" + from + "\"");
						jsonBuilder.set("/json/entries" + "[" + batchIndex + "]" + "/to_path", "\"" + to + "\"");	
						batchIndex++;
					}
				}
			} else {
				// Used verbatim as the value of entries, so it must already be JSON array text.
				jsonBuilder.set("/json/entries", objectPaths);
			}
			sendRequest(jsonBuilder.toString(), context, MOVE_BATCH_URL);
		} else {
			jsonBuilder.set("/json/from_path", "\"" + fromPath + "\"");
			jsonBuilder.set("/json/to_path", "\"" + toPath + "\"");
			sendRequest(jsonBuilder.toString(), context, MOVE_URL);
		}
	}
	
	/**
	 * Sets the calling operation to "move" before the request is built from the context, resolves
	 * the URL through DropboxRequests.rebase, registers this action on the handler and sends a
	 * POST; any status other than 200 leaves the context incomplete here.
	 */
	private void sendRequest(String json, ActionContext context, String url) throws CollectorException {
		context.getSettings().setValue("callingoperation", "move");
		DropboxRequest request = new DropboxRequest(context);
		request.configure(json, DropboxRequests.rebase(context, url));
		request.handler.setAction(this);		
		request.setHttpMethod("post");
		request.send();
		if (request.response.getStatusCode()==200) {
			context.put("success","true");
			context.complete();
		}
	}

	@Override
	public void setInputs(ArrayList<Event> events) throws CollectorException {
	}

	
}
