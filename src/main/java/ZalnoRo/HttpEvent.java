package ZalnoRo;

/**
 * One HTTP exchange as the client reports it to a recorder: the method, the request's content
 * type and body, the header block it sent, the status line and the header block it got back.
 */
public class HttpEvent {
   private final String method;
   private final String contentType;
   private final byte[] body;
   private final String sentHeaders;
   private final String statusLine;
   private final String rawHeaders;

   public HttpEvent(String method, String contentType, byte[] body, String sentHeaders, String statusLine, String rawHeaders) {
      this.method = method;
      this.contentType = contentType;
      this.body = body == null ? new byte[0] : body;
      this.sentHeaders = sentHeaders == null ? "" : sentHeaders;
      this.statusLine = statusLine;
      this.rawHeaders = rawHeaders == null ? "" : rawHeaders;
   }

   /**
    * "SentHeaders" gives the header block sent; another name, that header of the answer (the
    * first one, any case), or null.
    */
   public String getHeader(String name) {
      if (name.equalsIgnoreCase("SentHeaders")) {
         return this.sentHeaders;
      }
      for (String line : this.rawHeaders.split("\r?\n")) {
         int colon = line.indexOf(':');
         if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
            return line.substring(colon + 1).trim();
         }
      }
      return null;
   }

   public String getRawHeaders() {
      return this.rawHeaders;
   }

   /**
    * The content type of the request.
    */
   public String getContentType() {
      return this.contentType;
   }

   /**
    * The body of the request.
    */
   public byte[] getBody() {
      return this.body;
   }

   public String getMethod() {
      return this.method;
   }

   public String getStatusLine() {
      return this.statusLine;
   }
}
