package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One exchange of an HttpRequest over the JDK's java.net.http client: sends the request with a
 * method and body, and hands the answer's headers and body in chunks to the response sink or
 * handler (by the listener interfaces it has: HeaderListener, BodyListener, ResponseListener) or
 * to a StreamListener; with neither, the body is kept as text. A status outside 2xx throws a
 * SourceException whose code is the status and whose message is "[status] detail. " with the
 * details the request's error paths find in the answer, else "status reason: body". With the
 * NEGOTIATE auth scheme a 401 Negotiate challenge is answered once with a SPNEGO token.
 */
public class HttpCall {
   private static final Map<Integer, String> REASONS = Map.ofEntries(Map.entry(200, "OK"), Map.entry(201, "Created"), Map.entry(202, "Accepted"), Map.entry(204, "No Content"), Map.entry(206, "Partial Content"),
         Map.entry(301, "Moved Permanently"), Map.entry(302, "Found"), Map.entry(303, "See Other"), Map.entry(304, "Not Modified"), Map.entry(307, "Temporary Redirect"),
         // the name the resumable upload protocols give 308 (RFC 7538 calls it Permanent Redirect)
         Map.entry(308, "Resume Incomplete"), Map.entry(400, "Bad Request"), Map.entry(401, "Unauthorized"), Map.entry(403, "Forbidden"), Map.entry(404, "Not Found"),
         Map.entry(405, "Method Not Allowed"), Map.entry(409, "Conflict"), Map.entry(412, "Precondition Failed"), Map.entry(416, "Range Not Satisfiable"), Map.entry(429, "Too Many Requests"),
         Map.entry(500, "Internal Server Error"), Map.entry(502, "Bad Gateway"), Map.entry(503, "Service Unavailable"));
   private static final Set<String> RESTRICTED = Set.of("connection", "content-length", "expect", "host", "upgrade");
   private final HttpRequest request;
   private final boolean throwOnError;
   private byte[] body;
   private final StringBuilder form = new StringBuilder();
   private SoapHandler handler;
   private StreamListener listener;
   private int statusCode;
   private final Hashtable<String, String> responseHeaders = new Hashtable<String, String>();
   private String responseText;
   private String method;
   private volatile boolean cancelled;
   private volatile InputStream stream;

   public HttpCall(HttpRequest request) {
      this(request, true);
   }

   /**
    * With throwOnError false, an answer of any status is taken as it is.
    */
   public HttpCall(HttpRequest request, boolean throwOnError) {
      this.request = request;
      this.throwOnError = throwOnError;
   }

   public HttpRequest getRequest() {
      return this.request;
   }

   public void setBody(byte[] body) {
      this.body = body;
   }

   public void setBody(String body) {
      this.setTextBody(body);
   }

   public void setTextBody(String body) {
      this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
   }

   /**
    * Adds a field to the form body (application/x-www-form-urlencoded).
    */
   public void addFormParameter(String name, String value) {
      if (this.form.length() > 0) {
         this.form.append('&');
      }
      this.form.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(Strings.defaultIfEmpty(value, ""), StandardCharsets.UTF_8));
   }

   public void setResponseSink(HttpResponseSink sink) {
      this.handler = sink;
   }

   public void setHandler(SoapHandler handler) {
      this.handler = handler;
   }

   public void setListener(StreamListener listener) {
      this.listener = listener;
   }

   /**
    * Sends with POST when there is a body, else GET.
    */
   public void send() throws SourceException {
      this.send(this.body != null || this.form.length() > 0 ? "POST" : "GET");
   }

   public void execute() throws SourceException {
      this.send();
   }

   public void sendGet() throws SourceException {
      this.send("GET");
   }

   public void sendHead() throws SourceException {
      this.send("HEAD");
   }

   public void post() throws SourceException {
      this.send("POST");
   }

   public void put() throws SourceException {
      this.send("PUT");
   }

   public void send(String method) throws SourceException {
      this.send(method, null);
   }

   /**
    * Sends with the method; authorization, when given, replaces the request's.
    */
   void send(String method, String authorization) throws SourceException {
      String url = this.request.getUrl();
      this.method = method;
      this.cancelled = false;
      this.responseText = null;
      this.responseHeaders.clear();
      HttpClient.Builder client = HttpClient.newBuilder().followRedirects(this.request.getFollowRedirects() ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER);
      if (this.request.getUseCookies()) {
         client.cookieHandler(new CookieManager());
      }
      this.connectVia(client);
      java.net.http.HttpRequest.Builder builder;
      try {
         builder = java.net.http.HttpRequest.newBuilder(URI.create(url));
      } catch (IllegalArgumentException | NullPointerException e) {
         throw new SourceException("HTTP", "The URL [" + url + "] is not valid.", e);
      }
      if (this.request.getTimeout() > 0) {
         client.connectTimeout(Duration.ofSeconds(this.request.getTimeout()));
         builder.timeout(Duration.ofSeconds(this.request.getTimeout()));
      }
      for (String[] header : this.request.getHeaders()) {
         if (!RESTRICTED.contains(header[0].toLowerCase()) && !(authorization != null && header[0].equalsIgnoreCase("Authorization")) && !Strings.isNullOrEmpty(header[1])) {
            builder.header(header[0], header[1]);
         }
      }
      if (authorization != null) {
         builder.header("Authorization", authorization);
      }
      byte[] content = this.body != null ? this.body : this.form.length() > 0 ? this.form.toString().getBytes(StandardCharsets.UTF_8) : this.request.getBody();
      builder.method(method.toUpperCase(), content == null ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofByteArray(content));
      HttpResponse<InputStream> response;
      try {
         response = client.build().send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
      } catch (IOException e) {
         throw new SourceException("HTTP", "The request to [" + url + "] failed: " + e, e);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         throw new SourceException("HTTP", "The request to [" + url + "] was interrupted.", e);
      }
      this.statusCode = response.statusCode();
      for (Map.Entry<String, List<String>> h : response.headers().map().entrySet()) {
         this.responseHeaders.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
      }
      this.stream = response.body();
      if (this.statusCode == 401 && authorization == null && "NEGOTIATE".equalsIgnoreCase(this.request.getAuthScheme()) && Strings.defaultIfEmpty(this.responseHeaders.get("www-authenticate"), "").toLowerCase().startsWith("negotiate")) {
         this.readAll();
         this.send(method, this.negotiate());
         return;
      }
      if ("gzip".equalsIgnoreCase(this.responseHeaders.get("content-encoding"))) {
         try {
            java.io.PushbackInputStream peek = new java.io.PushbackInputStream(this.stream);
            this.stream = peek;
            int first = peek.read();
            if (first >= 0) {
               peek.unread(first);
               this.stream = new java.util.zip.GZIPInputStream(peek);
            }
         } catch (IOException e) {
            throw new SourceException("HTTP", "The compressed answer of [" + url + "] could not be read: " + e, e);
         }
      }
      boolean success = this.statusCode / 100 == 2;
      if (!success && this.throwOnError || this.handler == null && this.listener == null) {
         this.responseText = new String(this.readAll(), StandardCharsets.UTF_8);
         if (!success && this.throwOnError) {
            throw this.error();
         }
         return;
      }
      this.deliver();
   }

   /**
    * The proxy of the ProxyServer and ProxyPort settings (ProxyUser and ProxyPassword sign in to
    * it), and the check of server certificates that the JDK's trust store refuses: the request's
    * certificate listener, else the sink's, decides (the SSLServerCert setting).
    */
   private void connectVia(HttpClient.Builder client) throws SourceException {
      Event settings = this.request.getSettings();
      if (!Strings.isNullOrEmpty(settings.getValue("ProxyServer"))) {
         client.proxy(java.net.ProxySelector.of(new java.net.InetSocketAddress(settings.getValue("ProxyServer"), settings.getInt("ProxyPort", 80))));
         if (!Strings.isNullOrEmpty(settings.getValue("ProxyUser"))) {
            client.authenticator(new java.net.Authenticator() {
               @Override
               protected java.net.PasswordAuthentication getPasswordAuthentication() {
                  return this.getRequestorType() != RequestorType.PROXY ? null : new java.net.PasswordAuthentication(settings.getValue("ProxyUser"), Strings.defaultIfEmpty(settings.getValue("ProxyPassword"), "").toCharArray());
               }
            });
         }
      }
      HeaderListener checker = this.request.getCertificateListener() != null ? this.request.getCertificateListener() : this.handler instanceof HeaderListener ? (HeaderListener)this.handler : null;
      if (checker == null || !Strings.defaultIfEmpty(this.request.getUrl(), "").toLowerCase().startsWith("https:")) {
         return;
      }
      try {
         javax.net.ssl.TrustManagerFactory factory = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
         factory.init((java.security.KeyStore)null);
         javax.net.ssl.X509TrustManager trusted = (javax.net.ssl.X509TrustManager)factory.getTrustManagers()[0];
         javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
         tls.init(null, new javax.net.ssl.TrustManager[] {new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String type) throws java.security.cert.CertificateException {
               trusted.checkClientTrusted(chain, type);
            }

            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String type) throws java.security.cert.CertificateException {
               try {
                  trusted.checkServerTrusted(chain, type);
               } catch (java.security.cert.CertificateException e) {
                  boolean[] accept = {false};
                  try {
                     String fingerprint = ObjectStorageUtils.hex(java.security.MessageDigest.getInstance("SHA-1").digest(chain[0].getEncoded()));
                     checker.onCertificate(chain[0].getEncoded(), fingerprint, chain[0].getSubjectX500Principal().getName(), e.getMessage(), accept);
                  } catch (java.security.NoSuchAlgorithmException n) {
                     throw e;
                  }
                  if (!accept[0]) {
                     throw e;
                  }
               }
            }

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
               return trusted.getAcceptedIssuers();
            }
         }}, null);
         client.sslContext(tls);
      } catch (java.security.GeneralSecurityException e) {
         throw new SourceException("HTTP", "The TLS settings could not be made: " + e.getMessage(), e);
      }
   }

   /**
    * The answer to a Negotiate challenge: a SPNEGO token for HTTP@host (or the KerberosSPN
    * setting), got with the User and Password settings from the KDC of the krb5 file that
    * KerberosConfig names (or the JDK's default).
    */
   private String negotiate() throws SourceException {
      Event settings = this.request.getSettings();
      URI uri = URI.create(this.request.getUrl());
      try {
         byte[] token = SpnegoTokenProvider.getSpnegoToken(settings.getValue("User"), settings.getValue("Password"), uri.getHost(), String.valueOf(uri.getPort()),
               Strings.defaultIfEmpty(settings.getValue("KerberosSPN"), "HTTP@" + uri.getHost()), settings.getValue("KerberosConfig"), settings.getValue("KerberosLoginConfig"), false, null);
         return "Negotiate " + java.util.Base64.getEncoder().encodeToString(token);
      } catch (CodedException e) {
         throw new SourceException("401", e.getMessage(), e);
      }
   }

   private byte[] readAll() throws SourceException {
      ByteArrayOutputStream all = new ByteArrayOutputStream();
      int limit = this.request.getMaxResponseSize();
      try (InputStream in = this.stream) {
         byte[] buffer = new byte[this.request.getBufferSize()];
         int n;
         while (!this.cancelled && (n = in.read(buffer)) > 0 && (limit < 0 || all.size() < limit)) {
            all.write(buffer, 0, limit < 0 ? n : Math.min(n, limit - all.size()));
         }
      } catch (IOException e) {
         if (!this.cancelled) {
            throw new SourceException("HTTP", "The answer of [" + this.request.getUrl() + "] could not be read: " + e, e);
         }
      }
      return all.toByteArray();
   }

   /**
    * The headers, then the body in chunks, then the end go to the sink or listener.
    */
   private void deliver() throws SourceException {
      if (this.handler instanceof HeaderListener) {
         for (Map.Entry<String, String> h : this.responseHeaders.entrySet()) {
            ((HeaderListener)this.handler).onHeader(h.getKey(), h.getValue());
         }
      }
      long index = 0;
      try (InputStream in = this.stream) {
         byte[] buffer = new byte[this.request.getBufferSize()];
         int n;
         while (!this.cancelled && (n = in.readNBytes(buffer, 0, buffer.length)) > 0) {
            byte[] chunk = java.util.Arrays.copyOf(buffer, n);
            if (this.handler instanceof BodyListener) {
               ((BodyListener)this.handler).onData(HttpResponseSink.DATA_TYPE, index, -1, chunk);
            }
            if (this.listener != null) {
               this.listener.onChunk(HttpResponseSink.DATA_TYPE, index, -1, chunk);
            }
            index++;
         }
      } catch (IOException e) {
         if (!this.cancelled) {
            throw new SourceException("HTTP", "The answer of [" + this.request.getUrl() + "] could not be read: " + e, e);
         }
      }
      if (!this.cancelled && this.handler instanceof ResponseListener) {
         ((ResponseListener)this.handler).onState(1);
      }
      if (this.handler instanceof HttpResponseSink && ((HttpResponseSink)this.handler).error != null) {
         Exception e = ((HttpResponseSink)this.handler).error;
         throw new SourceException("HTTP", "The answer of [" + this.request.getUrl() + "] could not be taken: " + e, e);
      }
   }

   private SourceException error() {
      StringBuilder details = new StringBuilder();
      for (String path : this.request.getErrorPaths("errormessagepath")) {
         for (String value : JsonReader.values(this.responseText, path.trim())) {
            details.append(value).append(". ");
         }
      }
      String reason = REASONS.getOrDefault(this.statusCode, "HTTP Error");
      String message = details.length() > 0 ? "[" + this.statusCode + "] " + details : this.statusCode + " " + reason + (Strings.isNullOrEmpty(this.responseText) ? "" : ": " + this.responseText.trim());
      return new SourceException(String.valueOf(this.statusCode), message);
   }

   /**
    * The method of the last send.
    */
   public String getMethod() {
      return this.method;
   }

   public int getStatusCode() {
      return this.statusCode;
   }

   public String getContentType() {
      return this.responseHeaders.get("content-type");
   }

   /**
    * The headers of the answer by lower-case name; the values of a repeated header joined with
    * commas.
    */
   public Hashtable<String, String> getHeaders() {
      return this.responseHeaders;
   }

   public Hashtable<String, String> getResponseHeaders() {
      return this.responseHeaders;
   }

   /**
    * The body of the answer, when no sink or listener took it.
    */
   public String getResponseText() {
      return this.responseText;
   }

   /**
    * Stops taking the answer; the body read ends after the chunk at hand.
    */
   public void cancel() {
      this.cancelled = true;
      this.close();
   }

   public void abort() {
      this.cancel();
   }

   public void release() {
      this.close();
   }

   public void close() {
      InputStream in = this.stream;
      this.stream = null;
      if (in != null) {
         try {
            in.close();
         } catch (IOException e) {
            // the answer is given up either way
         }
      }
   }

   /**
    * The body of the next send: these bytes, then the text that write adds.
    */
   public void send(byte[] data) {
      this.body = data;
   }

   public void write(String text) {
      byte[] more = text.getBytes(StandardCharsets.UTF_8);
      byte[] all = this.body == null ? more : java.util.Arrays.copyOf(this.body, this.body.length + more.length);
      if (this.body != null) {
         System.arraycopy(more, 0, all, this.body.length, more.length);
      }
      this.body = all;
   }

   public void execute(String method) throws SourceException {
      this.send(method.toUpperCase());
   }

   public void setCallback(SoapHandler handler) {
      this.setHandler(handler);
   }

   public String getUrl() {
      return this.request.getUrl();
   }

   public String getBody() {
      return this.getResponseText();
   }

   public int getStatus() {
      return this.getStatusCode();
   }
}
