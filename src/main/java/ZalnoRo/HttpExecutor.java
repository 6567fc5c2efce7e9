package ZalnoRo;

/**
 * Runs HttpCalls and gives the text of their answers: with the call's own method (POST when it
 * has a body, else GET), with a given one, as a POST, or answering a Negotiate challenge with a
 * SPNEGO token. A failure is a ConfigException with the call's code and message.
 */
public class HttpExecutor {
   public String execute(HttpCall call) throws ConfigException {
      return this.execute(call, null);
   }

   public String execute(HttpCall call, String method) throws ConfigException {
      try {
         if (method == null) {
            call.send();
         } else {
            call.send(method);
         }
      } catch (SourceException e) {
         throw failure(e);
      }
      return Strings.defaultIfEmpty(call.getResponseText(), "");
   }

   public String executeWithBody(HttpCall call) throws ConfigException {
      return this.execute(call, "POST");
   }

   /**
    * Sends the call with the NEGOTIATE scheme: a 401 Negotiate challenge is answered with a SPNEGO
    * token (HttpCall).
    */
   public String executeNegotiate(HttpCall call) throws ConfigException {
      call.getRequest().setAuthSchemeName("NEGOTIATE");
      return this.execute(call);
   }

   private static ConfigException failure(CollectorException e) {
      ConfigException failure = new ConfigException(e.getCode(), e.getMessage());
      failure.initCause(e);
      return failure;
   }
}
