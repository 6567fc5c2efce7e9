package ZalnoRo;

import org.w3c.dom.Element;

/**
 * Finds the fault a SOAP answer reports: its message and code at the error paths of the request
 * (errormessagepath, errorcodepath), read in turn until one has a value. Leniently, a body that
 * is no XML has no fault.
 */
public class FaultDetector {
   private final String proxy;
   private final HttpRequest request;
   private boolean lenient;
   private Element root;

   public FaultDetector(String proxy, HttpRequest request) {
      this.proxy = proxy;
      this.request = request;
   }

   public void setLenient(boolean lenient) {
      this.lenient = lenient;
   }

   public void setBody(String body) throws CollectorException {
      this.root = null;
      try {
         if (!Strings.isNullOrEmpty(body) && body.trim().startsWith("<")) {
            this.root = RequestBuilder.parseXml(body);
         }
      } catch (CollectorException e) {
         if (!this.lenient) {
            throw e;
         }
      }
   }

   private String first(String kind) {
      if (this.root == null) {
         return null;
      }
      for (String path : this.request.getErrorPaths(kind)) {
         String value = RequestBuilder.valueAt(this.root, path);
         if (!Strings.isNullOrEmpty(value) && !value.trim().isEmpty()) {
            return value.trim();
         }
      }
      return null;
   }

   /**
    * The fault's message: the values at the message paths, joined with ": "; null when the answer
    * reports none. Through a proxy the message says so.
    */
   public String getMessage() {
      String message = null;
      for (String path : this.root == null ? new String[0] : this.request.getErrorPaths("errormessagepath")) {
         String value = RequestBuilder.valueAt(this.root, path);
         if (value != null && !value.trim().isEmpty() && (message == null || !message.contains(value.trim()))) {
            message = message == null ? value.trim() : message + ": " + value.trim();
         }
      }
      return message == null || Strings.isNullOrEmpty(this.proxy) ? message : message + " (through the proxy " + this.proxy + ")";
   }

   /**
    * The fault's code; "SOAP" when it gives none.
    */
   public String getFaultCode() {
      return Strings.defaultIfEmpty(this.first("errorcodepath"), "SOAP");
   }
}
