/*
 * Sends one HTTP request to a JSON REST API and feeds the response to an ExportRequest, which
 * turns it into rows. execute reads the connection properties, builds an HttpRequest with a bearer
 * token, configures the cursor for GET or sets a body for POST and PUT, then sends through
 * HttpCall with this object as listener. Response bytes arrive through onChunk and go to the
 * cursor; a failure there is kept in pendingError and thrown once send returns. Each
 * handleResponse call counts one row, turns error events into exceptions and, on the last row of a
 * page, stores a next-page marker under rows@next.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;

public class BoxRequestHandler
       implements SoapHandler,
                  Action,
                  ResultListener,
                  StreamListener {

	// Default MIME type for JSON message bodies.
	public static final String CONTENT_TYPE_JSON = "application/json";

	// MIME type for JSON Patch message bodies.
	public static final String CONTENT_TYPE_JSON_PATCH = "application/json-patch+json";

	/**
	 * Stays -1 until a GET request supplies a limit property.
	 */
	private int limit = -1;
	private int rowCount = 0;
	/**
	 * Rows returned by earlier pages, read from the resultsSoFar property on GET; added to
	 * rowCount to form the running total in the next-page marker.
	 */
	private int resultsSoFar = 0;
	/**
	 * Created anew by each execute; onChunk and handleResponse rely on execute having set it.
	 */
	private ExportRequest cursor;
	/**
	 * Request URL; handleResponse rewrites its paging parameter in place to build the next page's
	 * URL.
	 */
	private String url = "";
	private boolean hasError = false;
	private String errorMessage;
	private int errorStatus;
	/**
	 * Holds a failure from onChunk, which cannot throw a checked exception; execute rethrows it
	 * after send.
	 */
	private CollectorException pendingError;
	private ChunkBuffer responseBuffer = new ChunkBuffer();

	/**
	 * Returns the connectionid property only when usehttpkeepalive is true, with false as the
	 * default; otherwise the result is null.
	 */
	protected static String getConnectionId(ActionContext context) throws CollectorException {
		String uid = null;
		boolean keepAlive = Strings.toBoolean(context.getProperty("usehttpkeepalive"), false);
		if (keepAlive) {
			uid = context.getProperty("connectionid");
		}
		return uid;
	}

	@Override
	public void onRecords(ArrayList<Event> batch) {
	}

	@Override
	public void onRecord(Event jsonSource) {
	}

	@Override
	public void onStatus(int code, String message) {
	}

	@Override
	public void onElementStart(String tag, int parsedDepth, String value) {
	}

	@Override
	public void onElementEnd(int parsedDepth, String tag) {
	}

	@Override
	public void onDepth(int depth) {
	}

	@Override
	public void onAttribute(int parsedDepth, String attr) {
	}

	@Override
	public void onText(String atString, String s) {
	}

	@Override
	public void onNamedValue(int idx, String atString, String s) {
	}

	@Override
	public void onFlags(String name, boolean[] flags) {
	}

	@Override
	public void onFieldDefined(String name,
			String roation,
			String posOffset,
			String len,
			String encoding,
			boolean aligment) {
	}

	@Override
	public void onBinary(byte[] data, String type, String width, String length, boolean[] encoding) {
	}

	@Override
	public void onComment(String text) {
	}

	@Override
	public void onIndex(int encoding) {
	}

	@Override
	public void onPair(String value, int alligment, String type) {
	}

	@Override
	public void onChunk(int length, long type, int offset, byte[] Value) {
		// Data is passed to the cursor only when length is 1; other chunks are ignored.
		if (length == 1) {
			try {
				responseBuffer.write(Value);
				cursor.process(responseBuffer.getContent());
			} catch (CollectorException e) {
				// Stored rather than thrown so execute can raise it after the request finishes.
				pendingError = e;
			}
		}
	}

	@Override
	public void handleResponse(ActionContext ctx) throws CollectorException {
		// Compared below with the cursor's row count to detect the last row of the current page.
		rowCount = rowCount + 1;
		Event ev = ctx.getEvent();
		// error responses are thrown, except a 404 while recurring
		if (!Strings.isEmpty(ev.getValue("type")) &&
				Strings.sameText(ev.getValue("type"), "error") &&
				(!Strings.sameText(ev.getValue("status"), "404") || Strings.isEmpty(ctx.getProperty("recurring")))) {

			// Local variable shadowing the field; several error messages are joined with ", ", so
			// values a and b at indexes 0 and 1 give "a, b", and the loop stops at the first empty
			// index.
			String errorMessage = "";
			if (!Strings.isEmpty(ctx.getEvent().getValueAt("context_info_errors_message", 0))) {
				int idx = 0;
				while (!Strings.isEmpty(ctx.getEvent().getValueAt("context_info_errors_message", idx))) {
					errorMessage = errorMessage + ctx.getEvent().getValueAt("context_info_errors_message", idx);
					idx++;
					if (!Strings.isEmpty(ctx.getEvent().getValueAt("context_info_errors_message", idx))) {
						errorMessage = errorMessage + ", ";
					}
				}
			} else {
				// Without indexed error messages, the event's plain message is used.
				errorMessage = ctx.getEvent().getValue("message");
			}
			// The event's status becomes the exception code.
			throw new CollectorException(ctx.getEvent().getValue("status"), errorMessage);
		}
		if (hasError) {
			String errorMsg = errorMessage;
			if (!Strings.isEmpty(ctx.getEvent().getValue("message"))) {
				errorMsg = ctx.getEvent().getValue("message");
			}
			throw new CollectorException(errorStatus + "", errorMsg);
		}
		// pagination
		if (cursor.getRows().size() == rowCount) {

			// The marker has the form "|" + next URL + "|" + running total.
			String atString = "rows@next";
			if (!Strings.isEmpty(ev.getValueAt("chunk_size", 0))) {
				// Stream-position paging applies whenever the response carries chunk_size.
				if (url.contains("stream_position=")) {
					// Everything after stream_position= is parsed as a number, so the parameter
					// must be the last one in the URL.
					int index = url.indexOf("stream_position=") + ("stream_position=").length();
					long curOffset = Long.parseLong(url.substring(index));
					url = Strings.replace(url, "stream_position=" + curOffset, "stream_position=" + ev.getValueAt("next_stream_position", 0));
				} else {
					// On the first page no position is in the URL yet, so it is appended.
					url = url + "&stream_position=" + ev.getValueAt("next_stream_position", 0);
				}
				// A next page is signalled only when this page held no more rows than chunk_size.
				if (cursor.getRows().size() <= Integer.parseInt(ev.getValueAt("chunk_size", 0))) {
					ctx.setValue(atString, "|" + url + "|" + (rowCount + resultsSoFar));
				}
			} else {
				if (!Strings.isEmpty(ev.getValueAt("total_count", 0))) {
					if (url.contains("offset=")) {
						int index = url.indexOf("offset=") + "offset=".length();
						// Everything after offset= is parsed as an int, so offset must be the last
						// parameter in the URL.
						int curOffset = Integer.parseInt(url.substring(index));
						// Moves the offset forward by the rows returned. With offset=60 and 12
						// rows, the new value is offset=72.
						url = Strings.replace(url, "offset=" + curOffset, "offset=" + (curOffset + rowCount));
					} else {
						// Without an offset in the URL the running total is used: 40 earlier rows
						// plus 20 now gives offset=60.
						url = url + "&offset=" + (rowCount + resultsSoFar);
					}
					// Paging stops once the running total reaches total_count: 180 earlier plus 20
					// now against a total of 200 fails 200 < 200, so no marker is set.
					if ((rowCount + resultsSoFar) < Integer.parseInt(ev.getValueAt("total_count", 0))) {
						ctx.setValue(atString, "|" + url + "|" + (rowCount + resultsSoFar));
					}
				}
			}
		}
		// Commits the row after any marker has been set on it.
		ctx.commit();
	}

	@Override
	public void execute(ActionContext ctx) throws CollectorException {

		// The token is required for every method and is sent below as a Bearer authorization.
		if (Strings.isEmpty(ctx.getProperty("accesstoken"))) {
			throw ErrorFactory.create("500",
					"You must provide the OAuth access token." +
						" Refer to the help documentation to obtain the access token.",
					new Object[0]);
		}
		String box_opt = "";
		String schema = "/json";
		String method;
		String query = "";
		boolean send = false;
		boolean jsonPatch = false;
		Hashtable emap = new Hashtable();

		// get props
		url = ctx.getProperty("url");
		method = ctx.getProperty("requesttype");
		query = ctx.getProperty("query:table");
		boolean isFileMetadata = Strings.sameText(query, "filemetadatainstances");

		// initialize ExportRequest
		cursor = new ExportRequest(ctx);
		// Cleared so that a failure from an earlier call is not rethrown.
		pendingError = null;

		// File metadata instances are kept unflattened at level 1 without expansion; the GET
		// branch repeats these settings.
		if (isFileMetadata) {
			cursor.setFlatten(false);
			cursor.setLevel(1);
			cursor.setExpand(false);
		}
		cursor.setEnabled(true);
		cursor.setMode(ExportRequest.DEFAULT_MODE);

		// build the request
		HttpRequest httpReq = new HttpRequest(ctx.getInputs());
		HttpCall srvCall;
		httpReq.setAccept(CONTENT_TYPE_JSON);
		httpReq.setAuthorization("Bearer " + ctx.getProperty("accesstoken"));

		String asUser = ctx.getProperty("AsUserId");
		if (!Strings.isEmpty(asUser)) {
			// Sent only when AsUserId is set.
			httpReq.addHeader("As-User", asUser);
		}
		httpReq.setUrl(url);

		// box-specific element map
		String metaField = "/json/next_stream_position";
		// Maps the top-level paging fields to the names handleResponse reads with getValueAt.
		emap.put(metaField, "next_stream_position");
		metaField = "/json/chunk_size";
		emap.put(metaField, "chunk_size");
		metaField = "/json/total_count";
		emap.put(metaField, "total_count");
		metaField = "/json/offset";
		emap.put(metaField, "offset");

		/* shared link */
		String password = "";
		if (!Strings.isEmpty(ctx.getProperty("sharedlinkpassword"))) {
			password = ctx.getProperty("sharedlinkpassword");
		}
		// The shared link and optional password travel in the BoxApi header as query-style text,
		// e.g. shared_link=L&shared_link_password=P.
		if (!Strings.isEmpty(ctx.getProperty("sharedlink"))) {
			box_opt = "shared_link=" + ctx.getProperty("sharedlink")
					+ (Strings.isEmpty(password) ? "" : "&shared_link_password=" + password);
			httpReq.addHeader("BoxApi", box_opt);
		} else if (Strings.sameText("shareditems", query)) {
			ErrorFactory.checkTable(query);
		}

		// PUT bodies may be sent as JSON Patch
		if (!Strings.isEmpty(ctx.getProperty("isjsonpatch"))) {
			// Read only when the property is set; otherwise PUT sends plain JSON.
			jsonPatch = Strings.toBoolean(ctx.getProperty("isjsonpatch"), true);
		}

		String data = null;
		/* handle the request methods */
		if (method.equals("GET")) {

			if (!Strings.isEmpty(ctx.getProperty("limit"))) {
				// Integer.parseInt throws NumberFormatException on non-numeric text.
				limit = Integer.parseInt(ctx.getProperty("limit"));
			}
			if (!Strings.isEmpty(ctx.getProperty("resultsSoFar"))) {
				resultsSoFar = Integer.parseInt(ctx.getProperty("resultsSoFar"));
			}

			Hashtable aggregate_names = new Hashtable();
			// aggregatexpaths and aggregatenames are paired by index, both lowercased.
			for (int i = 0; i < ctx.getPropertyCount("aggregatexpaths"); i++) {
				aggregate_names.put(ctx.getPropertyAt(("aggregatexpaths"), i).toLowerCase(),
						ctx.getPropertyAt(("aggregatenames"), i).toLowerCase());
			}

			// get emap path from schema's elementmap
			if (!isFileMetadata) {
				// Schema entries are added to the paging entries above; file metadata uses only
				// the paging entries.
				for (int i = 0; i < ctx.getPropertyCount("elementmap:path"); i++) {
					emap.put(ctx.getPropertyAt("elementmap:path", i).toLowerCase(),
							ctx.getPropertyAt("elementmap:name", i).toLowerCase());
				}
			}
			// The name for the sub repeat element
			if (!Strings.isEmpty(ctx.getProperty("subRepeatElement"))) {
				cursor.setSubRepeatElement(ctx.getProperty("subRepeatElement"));
			}
			// repeat element path
			if (!Strings.isEmpty(ctx.getProperty("repeatElementXpath"))) {
				// Replaces the default /json repeat path.
				schema = ctx.getProperty("repeatElementXpath");
			}
			cursor.setListener(this);
			if (isFileMetadata) {
				cursor.setLevel(1);
				cursor.setFlatten(false);
				cursor.setExpand(false);
			} else {
				cursor.setNormalize(false);
				cursor.setFormat("json");
				cursor.setAggregates(aggregate_names);
			}
			cursor.setEnabled(true);
			send = true;

		} else if (method.equals("POST")) {
			send = true;
			httpReq.setContentType(CONTENT_TYPE_JSON);
			data = ctx.getProperty("postdata");
		} else if (method.equals("PUT")) {
			if (jsonPatch) {
				httpReq.setContentType(CONTENT_TYPE_JSON_PATCH);
			} else {
				httpReq.setContentType(CONTENT_TYPE_JSON);
			}
			data = ctx.getProperty("postdata");
			httpReq.setUrl(url);
			send = true;
		} else if (method.equals("DELETE")) {
			send = true;
		}
		// The body is attached only for POST and PUT, which set data.
		srvCall = new HttpCall(httpReq);
		srvCall.setListener(this);

		if (data != null) {
			srvCall.setBody(data);
		}
		// send the request
		if (send) {
			// hook up the element map
			cursor.setElementMap(emap, schema, true);
			try {
				srvCall.send(method);
			} catch (CollectorException e) {
				// A 404, the exact file_version message, or a message matching the metadata-scope
				// text is reported as NotFoundException; other failures propagate unchanged.
				if ((Strings.sameText(e.getCode(), "404"))
						|| ((Strings.sameText("[400] Bad Request. 'file_version' is required. ",
						Strings.messageOf(e)))
						|| (Strings.matchesText("[400] Invalid metadata scope. ",
						Strings.messageOf(e))))) {
					throw new NotFoundException("Key not found!");
				} else throw e;
			} finally {
				// The call is closed whether or not send succeeded.
				srvCall.close();
			}
			// Rethrows a failure stored by onChunk during send, before finish runs.
			if (pendingError != null) {
				throw pendingError;
			}
			cursor.finish();
		}
	}

	@Override
	public String getDescription() {
		return null;
	}
}
