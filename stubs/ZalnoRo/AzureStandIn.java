package ZalnoRo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN, not Azure: a local server (JDK com.sun.net.httpserver) that replaces one Azure storage
 * account's Blob service (account.blob.core.windows.net) and Data Lake Storage Gen2 service
 * (account.dfs.core.windows.net) over one store of containers (file systems) kept in memory, put
 * there by the test (putBlob) or by the driver's uploads.
 * Blob: GET /{container}?restype=container&amp;comp=list[&amp;prefix=&amp;delimiter=&amp;marker=] answers an
 * EnumerationResults, GET /{container}/{blob} the blob, PUT /{container}/{blob} stores it.
 * Data Lake: GET /{fs}?resource=filesystem[&amp;directory=&amp;recursive=] answers {"paths":[...]},
 * GET /{fs}/{path} the file, PUT /{fs}/{path}?resource=file makes an empty file, PATCH
 * ?action=append&amp;position=n adds data at n, PATCH ?action=flush&amp;position=n commits the file.
 * A request must be signed with the account's key (SharedKey, checked), or carry a Bearer token
 * the sign-in stand-in issued. Errors answer the service's error body.
 * Alone: java -cp "target/test-classes:target/lib/*" ZalnoRo.AzureStandIn [port [folder]] (account
 * "acct", container "container1" with the folder's files; the tokens of an OAuth stand-in it starts)
 */
public class AzureStandIn extends StandInServer {
   private final String account;
   private final byte[] key;
   private final Map<String, TreeMap<String, GoogleStandIn.Item>> containers = new ConcurrentHashMap<String, TreeMap<String, GoogleStandIn.Item>>();
   private final Map<String, ByteArrayOutputStream> appending = new ConcurrentHashMap<String, ByteArrayOutputStream>();

   public AzureStandIn(int port, String account, byte[] key, Predicate<String> tokens) throws IOException {
      super(port, tokens);
      this.account = account;
      this.key = key;
   }

   public synchronized void putBlob(String container, String name, byte[] content) {
      this.containers.computeIfAbsent(container, c -> new TreeMap<String, GoogleStandIn.Item>()).put(name, new GoogleStandIn.Item(content));
   }

   public synchronized byte[] getBlob(String container, String name) {
      GoogleStandIn.Item item = this.containers.getOrDefault(container, new TreeMap<String, GoogleStandIn.Item>()).get(name);
      return item == null ? null : item.content;
   }

   @Override
   protected void handle(HttpExchange x) throws Exception {
      byte[] body = x.getRequestBody().readAllBytes();
      if (!this.signedIn(x) && !this.sharedKey(x)) {
         error(x, 403, "AuthenticationFailed", "Server failed to authenticate the request.");
         return;
      }
      String path = x.getRequestURI().getRawPath().substring(1);
      int slash = path.indexOf('/');
      String container = decode(slash < 0 ? path : path.substring(0, slash));
      String name = slash < 0 ? "" : decode(path.substring(slash + 1));
      Map<String, String> q = query(x);
      String method = x.getRequestMethod();
      synchronized (this) {
         TreeMap<String, GoogleStandIn.Item> store = this.containers.get(container);
         if (store == null) {
            error(x, 404, "ContainerNotFound", "The specified container does not exist.");
         } else if (name.isEmpty() && "list".equals(q.get("comp"))) {
            this.listBlobs(x, container, store, q);
         } else if (name.isEmpty() && "filesystem".equals(q.get("resource"))) {
            this.listPaths(x, store, q);
         } else if ("GET".equals(method) || "HEAD".equals(method)) {
            GoogleStandIn.Item item = store.get(name);
            if (item == null) {
               error(x, 404, "BlobNotFound", "The specified blob does not exist.");
            } else {
               send(x, 200, "application/octet-stream", item.content);
            }
         } else if ("PUT".equals(method)) {
            store.put(name, new GoogleStandIn.Item("file".equals(q.get("resource")) ? new byte[0] : body));
            send(x, 201, null, null);
         } else if ("PATCH".equals(method) && "append".equals(q.get("action"))) {
            ByteArrayOutputStream data = this.appending.computeIfAbsent(container + "/" + name, n -> new ByteArrayOutputStream());
            if (!store.containsKey(name) || Long.parseLong(q.getOrDefault("position", "-1")) != data.size()) {
               error(x, 400, "InvalidFlushPosition", "The position does not match the length of the data appended.");
               return;
            }
            data.write(body);
            send(x, 202, null, null);
         } else if ("PATCH".equals(method) && "flush".equals(q.get("action"))) {
            ByteArrayOutputStream data = this.appending.remove(container + "/" + name);
            if (data == null || Long.parseLong(q.getOrDefault("position", "-1")) != data.size()) {
               error(x, 400, "InvalidFlushPosition", "The position does not match the length of the data appended.");
               return;
            }
            store.put(name, new GoogleStandIn.Item(data.toByteArray()));
            send(x, 200, null, null);
         } else {
            error(x, 400, "UnsupportedHttpVerb", "The resource doesn't support the specified HTTP verb.");
         }
      }
   }

   private void listBlobs(HttpExchange x, String container, TreeMap<String, GoogleStandIn.Item> store, Map<String, String> q) throws IOException {
      String prefix = q.getOrDefault("prefix", "");
      String delimiter = q.get("delimiter");
      StringBuilder blobs = new StringBuilder();
      String lastPrefix = null;
      for (Map.Entry<String, GoogleStandIn.Item> b : store.entrySet()) {
         if (!b.getKey().startsWith(prefix)) {
            continue;
         }
         int cut = delimiter == null ? -1 : b.getKey().indexOf(delimiter, prefix.length());
         if (cut >= 0) {
            String folder = b.getKey().substring(0, cut + 1);
            if (!folder.equals(lastPrefix)) {
               blobs.append("<BlobPrefix><Name>").append(IbmStandIn.escape(folder)).append("</Name></BlobPrefix>");
               lastPrefix = folder;
            }
         } else {
            String time = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(b.getValue().updated).atOffset(ZoneOffset.UTC));
            blobs.append("<Blob><Name>").append(IbmStandIn.escape(b.getKey())).append("</Name><Properties><Creation-Time>").append(time).append("</Creation-Time><Last-Modified>").append(time)
                  .append("</Last-Modified><Content-Length>").append(b.getValue().content.length).append("</Content-Length><BlobType>BlockBlob</BlobType></Properties></Blob>");
         }
      }
      send(x, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults ServiceEndpoint=\"" + this.getUrl() + "/\" ContainerName=\"" + IbmStandIn.escape(container) + "\"><Prefix>"
            + IbmStandIn.escape(prefix) + "</Prefix><Blobs>" + blobs + "</Blobs><NextMarker /></EnumerationResults>").getBytes(StandardCharsets.UTF_8));
   }

   private void listPaths(HttpExchange x, TreeMap<String, GoogleStandIn.Item> store, Map<String, String> q) throws IOException {
      String directory = q.getOrDefault("directory", "");
      String prefix = directory.isEmpty() || directory.endsWith("/") ? directory : directory + "/";
      boolean recursive = Boolean.parseBoolean(q.getOrDefault("recursive", "false"));
      JsonArray paths = new JsonArray();
      List<String> folders = new ArrayList<String>();
      for (Map.Entry<String, GoogleStandIn.Item> f : store.entrySet()) {
         if (!f.getKey().startsWith(prefix)) {
            continue;
         }
         int cut = f.getKey().indexOf('/', prefix.length());
         JsonObject p = new JsonObject();
         if (cut >= 0 && !recursive) {
            String folder = f.getKey().substring(0, cut);
            if (folders.contains(folder)) {
               continue;
            }
            folders.add(folder);
            p.addProperty("name", folder);
            p.addProperty("isDirectory", "true");
         } else {
            p.addProperty("name", f.getKey());
            p.addProperty("contentLength", String.valueOf(f.getValue().content.length));
         }
         p.addProperty("lastModified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(f.getValue().updated).atOffset(ZoneOffset.UTC)));
         paths.add(p);
      }
      JsonObject answer = new JsonObject();
      answer.add("paths", paths);
      json(x, 200, answer);
   }

   /**
    * Checks a SharedKey signature: the verb, the standard headers, the x-ms- headers and the
    * resource (/account/path and the query's names and values), by the account's key.
    */
   private boolean sharedKey(HttpExchange x) throws Exception {
      String auth = x.getRequestHeaders().getFirst("Authorization");
      if (auth == null || !auth.startsWith("SharedKey " + this.account + ":")) {
         return false;
      }
      StringBuilder text = new StringBuilder(x.getRequestMethod()).append('\n');
      for (String h : new String[] {"Content-Encoding", "Content-Language", "Content-Length", "Content-MD5", "Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match", "If-Unmodified-Since", "Range"}) {
         String v = x.getRequestHeaders().getFirst(h);
         text.append(v == null || h.equals("Content-Length") && v.equals("0") ? "" : v).append('\n');
      }
      TreeMap<String, String> ms = new TreeMap<String, String>();
      x.getRequestHeaders().forEach((n, v) -> {
         if (n.toLowerCase().startsWith("x-ms-")) {
            ms.put(n.toLowerCase(), v.get(0));
         }
      });
      ms.forEach((n, v) -> text.append(n).append(':').append(v).append('\n'));
      text.append('/').append(this.account).append(x.getRequestURI().getRawPath());
      new TreeMap<String, String>(query(x)).forEach((n, v) -> text.append('\n').append(n.toLowerCase()).append(':').append(v));
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(this.key, "HmacSHA256"));
      String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
      return auth.equals("SharedKey " + this.account + ":" + signature);
   }

   static void error(HttpExchange x, int status, String code, String message) throws IOException {
      if (x.getRequestURI().getRawQuery() != null && x.getRequestURI().getRawQuery().contains("resource=")) {
         json(x, status, "{\"error\":{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}}");
      } else {
         send(x, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
      }
   }

   public static void main(String[] args) throws IOException {
      byte[] key = "stand-in-account-key".getBytes(StandardCharsets.UTF_8);
      OAuthServerStandIn oauth = new OAuthServerStandIn(0, "client", "secret");
      AzureStandIn s = new AzureStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "acct", key, oauth::knows);
      s.containers.put("container1", new TreeMap<String, GoogleStandIn.Item>());
      putFiles(args, (name, content) -> s.putBlob("container1", name, content));
      System.out.println("Azure stand-in: URI=azureblob://container1/;AzureBlobURL=" + s.getUrl() + ";AzureDataLakeURL=" + s.getUrl() + ";AzureStorageAccount=acct;AzureAccessKey="
            + java.util.Base64.getEncoder().encodeToString(key) + ";");
      System.out.println("(Data Lake: URI=abfss://container1/; OAuth, in place of AzureAccessKey: OAuthClientId=client;OAuthClientSecret=secret;OAuthAccessTokenURL=" + oauth.getUrl()
            + "/token;CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthVerifier=<a code from " + oauth.getUrl() + "/authorize>;)");
   }
}
