package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What an HTTP call sends: the URL, the headers (content type, accept, authorization, user agent
 * and others), the body, and how the answer is taken (size limit, buffer, redirects, cookies,
 * the JSON paths of error details). The settings give the Timeout (seconds) and, when set on
 * them, the error paths (ErrorMessagePath, ErrorCodePath: comma-separated).
 */
public class HttpRequest {
   private final Event settings;
   private String url;
   private String contentType;
   private String accept;
   private String authorization;
   private String authenticationScheme;
   private String userAgent;
   private byte[] body;
   private final List<String[]> headers = new ArrayList<String[]>();
   private final List<String> maskedFields = new ArrayList<String>();
   private int maxResponseSize = -1;
   private int bufferSize = 65536;
   private Hashtable errorPaths;
   private boolean followRedirects;
   private boolean useCookies;

   private HeaderListener certificateListener;

   public HttpRequest(Event settings) {
      this.settings = settings == null ? new Event() : settings;
   }

   public Event getSettings() {
      return this.settings;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getUrl() {
      return this.url;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public String getContentType() {
      return this.contentType;
   }

   public void setAccept(String accept) {
      this.accept = accept;
   }

   /**
    * The whole value of the Authorization header, as "Bearer token".
    */
   public void setAuthorization(String authorization) {
      this.authorization = authorization;
   }

   public String getAuthorization() {
      return this.authorization;
   }

   /**
    * The scheme the call answers a 401 challenge with (Negotiate), when it is not in the
    * authorization already.
    */
   public void setAuthenticationScheme(String scheme) {
      this.authenticationScheme = scheme;
   }

   public String getAuthenticationScheme() {
      return this.authenticationScheme;
   }

   public void setUserAgent(String userAgent) {
      this.userAgent = userAgent;
   }

   public void setBody(byte[] body) {
      this.body = body;
   }

   public byte[] getBody() {
      return this.body;
   }

   /**
    * Sets the header, replacing any value it had.
    */
   public void setHeader(String name, String value) {
      this.headers.removeIf(h -> h[0].equalsIgnoreCase(name));
      this.addHeader(name, value);
   }

   public void addHeader(String name, String value) {
      this.headers.add(new String[] {name, value});
   }

   /**
    * Adds a header given as one line, "Name: value" or "Name=value".
    */
   public void addHeader(String line) {
      int colon = line.indexOf(':');
      int cut = colon > 0 ? colon : line.indexOf('=');
      this.addHeader(line.substring(0, cut).trim(), line.substring(cut + 1).trim());
   }

   /**
    * The headers in the order they were added, the content type, accept, authorization and
    * user agent among them.
    */
   public List<String[]> getHeaders() {
      List<String[]> all = new ArrayList<String[]>(this.headers);
      if (!Strings.isNullOrEmpty(this.contentType)) {
         all.add(new String[] {"Content-Type", this.contentType});
      }
      if (!Strings.isNullOrEmpty(this.accept)) {
         all.add(new String[] {"Accept", this.accept});
      }
      if (!Strings.isNullOrEmpty(this.credentials())) {
         all.add(new String[] {"Authorization", this.credentials()});
      }
      if (!Strings.isNullOrEmpty(this.userAgent)) {
         all.add(new String[] {"User-Agent", this.userAgent});
      }
      return all;
   }

   /**
    * The names of form fields and headers whose values logs leave out.
    */
   public List<String> getMaskedFields() {
      return this.maskedFields;
   }

   /**
    * The most bytes of an answer that are read into text; -1 for no limit.
    */
   public void setMaxResponseSize(int maxResponseSize) {
      this.maxResponseSize = maxResponseSize;
   }

   public int getMaxResponseSize() {
      return this.maxResponseSize;
   }

   /**
    * The size of the chunks in which the answer reaches its receiver.
    */
   public void setBufferSize(int bufferSize) {
      this.bufferSize = Math.max(1024, Math.min(bufferSize, 1 << 20));
   }

   public int getBufferSize() {
      return this.bufferSize;
   }

   /**
    * The JSON paths of the message and code of an error answer: "errormessagepath" and
    * "errorcodepath", each a String[].
    */
   public void setErrorPaths(Hashtable errorPaths) {
      this.errorPaths = errorPaths;
   }

   public String[] getErrorPaths(String kind) {
      if (this.errorPaths != null && this.errorPaths.get(kind) != null) {
         return (String[])this.errorPaths.get(kind);
      }
      String set = this.settings.getValue(kind.equals("errorcodepath") ? "ErrorCodePath" : "ErrorMessagePath");
      return Strings.isNullOrEmpty(set) ? new String[0] : set.split(",");
   }

   public void setFollowRedirects(boolean followRedirects) {
      this.followRedirects = followRedirects;
   }

   public boolean getFollowRedirects() {
      return this.followRedirects;
   }

   /**
    * Whether cookies that answers set go with the later requests of the call (redirects).
    */
   public void setUseCookies(boolean useCookies) {
      this.useCookies = useCookies;
   }

   public boolean getUseCookies() {
      return this.useCookies;
   }

   /**
    * Asked (onCertificate) to accept a server certificate that the JDK's trust store does not.
    */
   public void setCertificateListener(HeaderListener listener) {
      this.certificateListener = listener;
   }

   public HeaderListener getCertificateListener() {
      return this.certificateListener;
   }

   /**
    * The Timeout setting in seconds; 0 for none.
    */
   public int getTimeout() {
      return this.settings.getInt("Timeout", 60);
   }

   public HttpRequest() {
      this(new Event());
   }

   private String authScheme = "NONE";
   private String requestSetting;
   private String charset = "UTF-8";
   private java.io.OutputStream outputStream;
   private boolean compressed;

   /**
    * The authorization, else with the BASIC scheme the User and Password settings as Basic
    * credentials.
    */
   private String credentials() {
      if (Strings.isNullOrEmpty(this.authorization) && "BASIC".equalsIgnoreCase(this.authScheme) && !Strings.isNullOrEmpty(this.settings.getValue("User"))) {
         String pair = this.settings.getValue("User") + ":" + Strings.defaultIfEmpty(this.settings.getValue("Password"), "");
         return "Basic " + java.util.Base64.getEncoder().encodeToString(pair.getBytes(java.nio.charset.StandardCharsets.UTF_8));
      }
      return this.authorization;
   }

   /**
    * The URL the request goes to.
    */
   public void setTarget(String url) {
      this.setUrl(url);
   }

   /**
    * Sets a setting given as "Name=Value".
    */
   public void setOption(String line) {
      PropertyRequest p = new PropertyRequest(line);
      this.settings.setValue(p.getName(), p.getText());
   }

   /**
    * Takes the timeout and the proxy of the connection's properties.
    */
   public void setBase(Connection connection) {
      if (connection == null) {
         return;
      }
      for (String name : new String[] {"Timeout", "ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword"}) {
         if (!Strings.isNullOrEmpty(connection.getString(name))) {
            this.settings.setValue(name, connection.getString(name));
         }
      }
   }

   public String getProxy() {
      return Strings.defaultIfEmpty(this.settings.getValue("ProxyServer"), "");
   }

   public void setProxyHost(String host) {
      this.settings.setValue("ProxyServer", host);
   }

   public void setProxyUser(String user) {
      this.settings.setValue("ProxyUser", user);
   }

   public void setProxyPassword(String password) {
      this.settings.setValue("ProxyPassword", password);
   }

   /**
    * The charset the answer's text is read in.
    */
   public String getSource() {
      return this.charset;
   }

   public void setCharset(String charset) {
      this.charset = Strings.defaultIfEmpty(charset, "UTF-8");
   }

   /**
    * The scheme the credentials are sent with (BASIC, NEGOTIATE, NONE...).
    */
   public void setAuthSchemeName(String scheme) {
      this.authScheme = scheme;
   }

   public String getAuthScheme() {
      return this.authScheme;
   }

   /**
    * The HTTP version: 2, else 1.1.
    */
   public void setVersion(int version) {
      this.settings.setValue("HttpVersion", String.valueOf(version));
   }

   public boolean isKeepAlive() {
      return Strings.toBoolean(this.settings.getValue("KeepAlive"), true);
   }

   /**
    * Without the flag the request waits for its answer as long as it takes.
    */
   public void setTimeoutFlag(boolean timeout) {
      if (!timeout) {
         this.settings.setValue("Timeout", "0");
      }
   }

   public int getBufferLimit() {
      return this.getMaxResponseSize();
   }

   /**
    * Whether the answer may come compressed (gzip).
    */
   public void setCompressed(boolean compressed) {
      this.compressed = compressed;
      this.setHeader("Accept-Encoding", compressed ? "gzip" : null);
   }

   public boolean isCompressed() {
      return this.compressed;
   }

   /**
    * The certificate of the server that is taken even when the trust store does not know it.
    */
   public void setSslKey(String certificate) {
      this.settings.setValue("SSLServerCert", certificate);
   }

   /**
    * The body is read from the stream.
    */
   public void setInputStream(java.io.InputStream in) throws CollectorException {
      try {
         this.setBody(in == null ? null : in.readAllBytes());
      } catch (java.io.IOException e) {
         throw new CollectorException("HTTP", "The body could not be read: " + e.getMessage(), e);
      }
   }

   /**
    * Where the answer's body is written.
    */
   public void setOutputStream(java.io.OutputStream out) {
      this.outputStream = out;
   }

   public java.io.OutputStream getOutputStream() {
      return this.outputStream;
   }

   /**
    * Header lines ("Name: value", one a line) the request carries.
    */
   public String getRequestSetting() {
      return this.requestSetting;
   }

   public void setRequestSetting(String lines) {
      this.requestSetting = lines;
      for (String line : Strings.isNullOrEmpty(lines) ? new String[0] : lines.split("\r?\n")) {
         if (line.contains(":")) {
            this.addHeader(line);
         }
      }
   }

   /**
    * Whether a body of the content type is binary: not text/*, JSON, XML, JavaScript or a form
    * (no type counts as text).
    */
   public boolean isBinaryType(String contentType) {
      if (Strings.isNullOrEmpty(contentType)) {
         return false;
      }
      String type = contentType.split(";")[0].trim().toLowerCase();
      return !(type.startsWith("text/") || type.endsWith("json") || type.endsWith("xml") || type.endsWith("javascript") || type.equals("application/x-www-form-urlencoded"));
   }
}
