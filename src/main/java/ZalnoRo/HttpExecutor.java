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
    * Sends the call; when the server answers 401 with a Negotiate challenge, sends it again with
    * a SPNEGO token for HTTP@host (or the KerberosSPN setting), got with the User and Password
    * settings from the KDC of the krb5 file that KerberosConfig names (or the JDK's default).
    */
   public String executeNegotiate(HttpCall call) throws ConfigException {
      int status;
      try {
         call.send();
         status = call.getStatusCode();
      } catch (SourceException e) {
         if (!"401".equals(e.getCode())) {
            throw failure(e);
         }
         status = 401;
      }
      if (status == 401 && Strings.defaultIfEmpty(call.getHeaders().get("www-authenticate"), "").toLowerCase().startsWith("negotiate")) {
         Event settings = call.getRequest().getSettings();
         java.net.URI uri = java.net.URI.create(call.getRequest().getUrl());
         try {
            byte[] token = SpnegoTokenProvider.getSpnegoToken(settings.getValue("User"), settings.getValue("Password"), uri.getHost(), String.valueOf(uri.getPort()),
                  Strings.defaultIfEmpty(settings.getValue("KerberosSPN"), "HTTP@" + uri.getHost()), settings.getValue("KerberosConfig"), settings.getValue("KerberosLoginConfig"), false, null);
            call.send(call.getMethod(), "Negotiate " + java.util.Base64.getEncoder().encodeToString(token));
         } catch (SourceException e) {
            throw failure(e);
         } catch (CodedException e) {
            throw new ConfigException("401", e.getMessage());
         }
      }
      return Strings.defaultIfEmpty(call.getResponseText(), "");
   }

   private static ConfigException failure(CollectorException e) {
      ConfigException failure = new ConfigException(e.getCode(), e.getMessage());
      failure.initCause(e);
      return failure;
   }
}
