package ZalnoRo;

/**
 * A request of an API operation: the subclass sets its headers (setRequestHeaders) and makes the
 * operation that reads its answer (buildRequest); configure gives it its JSON body and URL, send
 * runs it with its method (POST by default) and the session's OAuth token. A failure goes to
 * handleError, which throws it; info is the failure of the last send.
 */
public abstract class BaseRequest {
   protected ActionContext context;
   protected HttpRequest request;
   protected HttpCall response;
   protected Operation handler;
   protected CollectorException info;
   private String body;
   private String method = "POST";

   public BaseRequest() {
   }

   /**
    * A request with the session's settings and OAuth token, got now when it has none yet.
    */
   public BaseRequest(ActionContext context) throws CollectorException {
      this.context = context;
      Event settings = new Event(context.getSettings());
      ProviderConfigurator.applyRemote(settings, context.getConnection());
      this.request = new HttpRequest(settings);
      this.authorize(settings.getValue("token"));
   }

   /**
    * A request whose answer the operation reads, with the session's settings and the OAuth token
    * it has.
    */
   public BaseRequest(ActionContext context, Operation operation) {
      this.context = context;
      this.handler = operation;
      this.request = new HttpRequest(context.getSettings());
      OAuthSession session = context.getConnection() == null ? null : context.getConnection().getSession();
      this.authorize(Strings.defaultIfEmpty(context.getValue("token"), session == null ? context.getValue("OAuthAccessToken") : session.getAccessToken()));
   }

   private void authorize(String token) {
      if (!Strings.isNullOrEmpty(token)) {
         this.request.setAuthorization("Bearer " + token);
      }
   }

   public abstract void setRequestHeaders() throws CollectorException;

   public abstract Operation buildRequest() throws CollectorException;

   /**
    * Sets the body and URL, the headers, and the operation that reads the answer.
    */
   public void configure(String json, String url) throws CollectorException {
      this.body = json;
      this.request.setUrl(url);
      this.setRequestHeaders();
      if (this.handler == null) {
         this.handler = this.buildRequest();
      }
      if (this.handler instanceof JsonRequestOperation) {
         for (String[] h : ((JsonRequestOperation)this.handler).header.getHeaders()) {
            if (h[0].equalsIgnoreCase("Content-Type") ? this.request.getContentType() == null : true) {
               this.request.setHeader(h[0], h[1]);
            }
         }
      }
   }

   public void setHttpMethod(String method) {
      this.method = method.toUpperCase();
   }

   public void send() throws CollectorException {
      this.response = new HttpCall(this.request);
      if (this.body != null) {
         this.response.setBody(this.body);
      }
      try {
         this.response.send(this.method);
         this.info = null;
      } catch (CollectorException e) {
         this.info = e;
         this.handleError(e);
         return;
      } finally {
         this.response.close();
      }
      this.handler.read(this.response);
   }

   /**
    * The text of the last answer; "" before one.
    */
   public String getResponseText() {
      return this.response == null ? "" : Strings.defaultIfEmpty(this.response.getResponseText(), "");
   }

   public void handleError(Exception e) throws CollectorException {
      if (e != null) {
         throw e instanceof CollectorException ? (CollectorException)e : new CollectorException("HTTP", Strings.describe(e), e);
      }
   }
}
