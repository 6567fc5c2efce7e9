/*
 * Configures HTTP requests for Dropbox API calls from context parameters and chooses how their
 * responses are read. setRequestHeaders sets impersonation, the content type and an optional
 * namespace path-root header. buildRequest returns either a plain response handler or a JSON
 * operation with paging mappings. handleError turns known response messages into specific
 * exceptions before deferring to the base class.
 */
package ZalnoRo;

public class DropboxRequest extends BaseRequest {

	public DropboxRequest() {
	}

	public DropboxRequest(ActionContext context) throws CollectorException {
		super(context);
	}

	public DropboxRequest(ActionContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	public void setRequestHeaders() throws CollectorException {
		// Setup impersonation
		if (StringUtils.getBoolean(context.getParameter("canImpersonate"), true)) {
			// Impersonation is on unless canImpersonate is explicitly false.
			DropboxRequests.impersonate(request, context.getConnection());
		}
		
		//Set content type
		//  Cleared only when we're in a namespace API call
		if(StringUtils.getBoolean(context.getParameter("isTeamNamespaceCall"), false)) {
			request.setContentType("");
		} else {
			request.setContentType("application/json");
		}
		
		//Specify user root or Team Space
		if(StringUtils.getBoolean(context.getParameter("supportsTeams"), false)){
			// All three conditions must hold: supportsTeams, IncludeTeamResources and a non-empty
			// TeamNamespaceID.
			if(StringUtils.getBoolean(context.getParameter("IncludeTeamResources"), false)) {
				if(!StringUtils.isEmpty(context.getParameter("TeamNamespaceID"))) {
					request.setHeader("Dropbox-API-Path-Root", "{\".tag\": \"namespace_id\", \"namespace_id\": \"" + context.getParameter("TeamNamespaceID") + "\"}");
				}
			}
		}
	}

	@Override
	public Operation buildRequest() throws CollectorException {
		String operationName = context.getParameter("operationname");
		// Link deletion applies only when the flag is set and the current _op is dropboxadoDelete.
		boolean isDeleteLink = StringUtils.getBoolean(context.getParameter("isDeleteLinks"), false)
				&& StringUtils.equals(context.getParameter("_op"), "dropboxadoDelete");

		// Link deletion, file downloads and permanent deletes use the plain response handler
		if (isDeleteLink || (!StringUtils.isEmpty(operationName) && !StringUtils.getBoolean(context.getParameter("isTeamNamespaceCall"), false) &&
				(StringUtils.equals(operationName, "downloadfile") || StringUtils.equals(operationName, "deletepermanently")))) {			
			return new ResponseHandler(context);
		}
		
		//set json cursor and has-more 
		JsonRequestOperation op = new JsonRequestOperation (context, false);
		// The cursor maps to rows@next and has_more to hasMore so paging can continue; the
		// mappings and the content type are set before prepare() runs.
		op.mappings.put("/json/cursor", "rows@next");
		op.mappings.put("/json/has_more", "hasMore");
		op.header.setContentType("application/json");
		op.prepare();
		return op;
	}

	@Override
	public void handleError(Exception e) throws CollectorException {
		if (e != null) {
			String response = getResponseText();

			// check the response text for certain messages
			if (response.contains("not_found") || response.contains("invalid_file")) {
				throw new ResourceException("The resource you tried to " + context.getParameter("callingoperation") + " was not found");
			}
			if (response.contains("did not match pattern")) {
				throw new ResourceException(response);
			}
			// Report Dropbox Business errors with the response code
			if (response.contains("Dropbox Business")) {
				// The HTTP response code becomes the exception's code string.
				throw Messages.createException(info.getCode() + "", response);
			}
		}
		super.handleError(e);
	}
}
