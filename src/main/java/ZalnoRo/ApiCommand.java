package ZalnoRo;

/**
 * A stored procedure that posts one JSON call to an API: the answer's values (flattened, as
 * ExportRequest makes them) are its one result row. The session's OAuth token authorizes the
 * call; Dropbox URLs go to the hosts of the DropboxAPIURL/DropboxContentURL settings.
 */
public abstract class ApiCommand {
   public abstract String describe();

   protected void sendRequest(ActionContext context, String url, StringBuilder body) throws ConfigException {
      try {
         Event settings = new Event(context.getSettings());
         ProviderConfigurator.applyRemote(settings, context.getConnection());
         HttpRequest request = new HttpRequest(settings);
         request.setUrl(DropboxRequests.rebase(settings, url));
         request.setContentType("application/json");
         request.setAccept("application/json");
         request.setErrorPaths(new java.util.Hashtable<String, String[]>(java.util.Map.of("errormessagepath", new String[] {"/json/error_summary"})));
         if (!Strings.isNullOrEmpty(settings.getValue("token"))) {
            request.setAuthorization("Bearer " + settings.getValue("token"));
         }
         DropboxRequests.impersonate(request, context.getConnection());
         HttpCall call = new HttpCall(request);
         call.setBody(body.toString());
         ExportRequest answer = new ExportRequest(context);
         answer.addPath(null, "/json", true);
         answer.process(new HttpExecutor().executeWithBody(call));
         answer.finish();
         for (Event row : answer.getRows()) {
            context.push(row);
         }
      } catch (ConfigException e) {
         throw e;
      } catch (CollectorException e) {
         throw new ConfigException(e.getCode(), e.getMessage());
      }
   }
}
