package ZalnoRo;

/**
 * The request and response of the servlet call a script runs in, as its host hands them to the
 * operation's context (service "http.service").
 */
public class HttpServiceHolder {
   private final Object request;
   private final Object response;

   public HttpServiceHolder(Object request, Object response) {
      this.request = request;
      this.response = response;
   }

   public Object getRequest() {
      return this.request;
   }

   public Object getResponse() {
      return this.response;
   }
}
