package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A client of the Azure Blob service's REST API: lists the blobs of a container (a folder level,
 * with its sub-folders) and reads a blob into a sink. Its configuration settings ("Name=value")
 * go with each request (Timeout, proxy, TLS); Endpoint is the suffix of the service host
 * (account.blob + suffix), BlobServiceURL a whole service URL instead. A request is authorized
 * by RequestAuthorizer with the access key (SharedKey), else the SharedAccessSignature setting,
 * else the authorization (Bearer). Server certificates that the JDK does not trust go to
 * verifyServerCertificate; log lines to log.
 */
public class BlobStorageClient implements ConnectionEventHandler, HeaderListener {
   private final Event config = new Event();
   private ConnectionEventHandler eventHandler;
   private String account;
   private String accessKey;
   private String authorization;

   /**
    * Sets a configuration setting given as "Name=value".
    */
   public void setConfig(String setting) {
      int eq = setting.indexOf('=');
      this.config.setValue(setting.substring(0, eq).trim(), setting.substring(eq + 1));
   }

   public String getConfig(String name) {
      return this.config.getValue(name);
   }

   public void setTimeout(int seconds) {
      this.config.setValue("Timeout", String.valueOf(seconds));
   }

   public void setEventHandler(ConnectionEventHandler handler) {
      this.eventHandler = handler;
   }

   public void setAccount(String account) {
      this.account = account;
   }

   public void setAccessKey(String accessKey) {
      this.accessKey = accessKey;
   }

   /**
    * The whole Authorization header, as "Bearer token".
    */
   public void setAuthorization(String authorization) {
      this.authorization = authorization;
   }

   @Override
   public void log(int level, String message, String data) {
      if (this.eventHandler != null) {
         this.eventHandler.log(level, message, data);
      }
   }

   @Override
   public void verifyServerCertificate(byte[] certificate, String fingerprint, String subject, String summary, boolean[] accept) {
      if (this.eventHandler != null) {
         this.eventHandler.verifyServerCertificate(certificate, fingerprint, subject, summary, accept);
      }
   }

   @Override
   public void onCertificate(byte[] certificate, String fingerprint, String subject, String summary, boolean[] accept) {
      this.verifyServerCertificate(certificate, fingerprint, subject, summary, accept);
   }

   /**
    * The service URL: BlobServiceURL, else https://account.blob + the Endpoint suffix.
    */
   public String getServiceUrl() {
      String url = this.config.getValue("BlobServiceURL");
      if (Strings.isNullOrEmpty(url)) {
         url = "https://" + this.account + ".blob" + Strings.defaultIfEmpty(this.config.getValue("Endpoint"), ".core.windows.net");
      }
      return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
   }

   /**
    * The blobs and sub-folders at one level of a container: events of Name, IsFolder,
    * Last-Modified and Creation-Time (milliseconds) and Content-Length; all pages.
    */
   public List<Event> listBlobs(String container, String prefix) throws CollectorException {
      List<Event> entries = new ArrayList<Event>();
      String marker = null;
      do {
         String url = this.getServiceUrl() + "/" + Strings.encodePath(container) + "?restype=container&comp=list&delimiter=%2F" + (Strings.isNullOrEmpty(prefix) ? "" : "&prefix=" + StringUtils.urlEncode(prefix))
               + (marker == null ? "" : "&marker=" + StringUtils.urlEncode(marker));
         Element root = xml(this.send(url, null));
         for (Node n = child(root, "Blobs") == null ? null : child(root, "Blobs").getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
               Element properties = child((Element)n, "Properties");
               Event entry = new Event();
               entry.setValue("Name", child((Element)n, "Name").getTextContent());
               entry.setValue("IsFolder", String.valueOf(n.getNodeName().equals("BlobPrefix")));
               for (String time : new String[] {"Last-Modified", "Creation-Time"}) {
                  if (properties != null && child(properties, time) != null) {
                     entry.setValue(time, String.valueOf(java.time.ZonedDateTime.parse(child(properties, time).getTextContent(), java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()));
                  }
               }
               if (properties != null && child(properties, "Content-Length") != null) {
                  entry.setValue("Content-Length", child(properties, "Content-Length").getTextContent());
               }
               entries.add(entry);
            }
         }
         marker = child(root, "NextMarker") == null ? null : child(root, "NextMarker").getTextContent();
      } while (!Strings.isNullOrEmpty(marker));
      return entries;
   }

   /**
    * Reads the blob into the sink.
    */
   public void getBlob(String container, String blob, SoapHandler sink) throws CollectorException {
      this.send(this.getServiceUrl() + "/" + Strings.encodePath(container) + "/" + Strings.encodePath(blob), sink);
   }

   private String send(String url, SoapHandler sink) throws CollectorException {
      Event settings = new Event(this.config);
      settings.setValue("AccessKey", this.accessKey);
      settings.setValue("AzureSharedAccessSignature", this.config.getValue("SharedAccessSignature"));
      if (this.authorization != null && this.authorization.startsWith("Bearer ")) {
         settings.setValue("token", this.authorization.substring(7));
      }
      HttpRequest request = RequestAuthorizer.prepareRequest(settings, url, this.account, "GET", null, -1);
      request.setCertificateListener(this);
      if (this.authorization != null && !this.authorization.startsWith("Bearer ")) {
         request.setAuthorization(this.authorization);
      }
      HttpCall call = new HttpCall(request);
      call.setHandler(sink);
      try {
         this.log(2, "GET " + url, "");
         return new HttpExecutor().execute(call, "GET");
      } finally {
         this.log(2, "GET " + url + " answered", String.valueOf(call.getStatusCode()));
         call.close();
      }
   }

   static Element xml(String text) throws CollectorException {
      try {
         javax.xml.parsers.DocumentBuilderFactory factory = RequestBuilder.newFactory();
         return factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(text))).getDocumentElement();
      } catch (Exception e) {
         throw new CollectorException("HTTP", "The answer is not XML: " + e.getMessage(), e);
      }
   }

   static Element child(Element parent, String name) {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && n.getNodeName().equals(name)) {
            return (Element)n;
         }
      }
      return null;
   }
}
