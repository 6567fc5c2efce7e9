package ZalnoRo;

/**
 * Runs HttpCalls and gives the text of their answers: with the call's own method (POST when it
 * has a body, else GET), with a given one, as a POST, or answering a Negotiate challenge with a
 * SPNEGO token.
 */
public class HttpExecutor {
   public String execute(HttpCall call) throws CollectorException {
      call.send();
      return Strings.defaultIfEmpty(call.getResponseText(), "");
   }

   public String execute(HttpCall call, String method) throws CollectorException {
      call.send(method);
      return Strings.defaultIfEmpty(call.getResponseText(), "");
   }

   public String executeWithBody(HttpCall call) throws CollectorException {
      return this.execute(call, "POST");
   }

   /**
    * Sends the call; when the server answers 401 with a Negotiate challenge, sends it again with
    * a SPNEGO token for HTTP@host (or the KerberosSPN setting), got with the User and Password
    * settings from the KDC of KerberosKDC/KerberosRealm or the krb5 file of KerberosConfig.
    */
   public String executeNegotiate(HttpCall call) throws CollectorException {
      int status;
      try {
         call.send();
         status = call.getStatusCode();
      } catch (CollectorException e) {
         if (!"401".equals(e.getCode())) {
            throw e;
         }
         status = 401;
      }
      if (status == 401 && Strings.defaultIfEmpty(call.getHeaders().get("www-authenticate"), "").toLowerCase().startsWith("negotiate")) {
         Event settings = call.getRequest().getSettings();
         java.net.URI uri = java.net.URI.create(call.getRequest().getUrl());
         byte[] token = SpnegoTokenProvider.getSpnegoToken(settings.getValue("User"), settings.getValue("Password"), uri.getHost(), String.valueOf(uri.getPort()),
               Strings.defaultIfEmpty(settings.getValue("KerberosSPN"), "HTTP@" + uri.getHost()), settings.getValue("KerberosConfig"), settings.getValue("KerberosLoginConfig"), false, null);
         call.send(call.getMethod(), "Negotiate " + java.util.Base64.getEncoder().encodeToString(token));
      }
      return Strings.defaultIfEmpty(call.getResponseText(), "");
   }
}
