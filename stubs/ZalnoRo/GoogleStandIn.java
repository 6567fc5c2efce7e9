package ZalnoRo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.time.Instant;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * STAND-IN, not Google: a local server (JDK com.sun.net.httpserver) that replaces the Google
 * Cloud Storage JSON API (storage.googleapis.com) for the driver's GoogleCloudStorage provider.
 * It keeps objects in memory, put there by the test (putObject) or by the driver's resumable
 * uploads, and answers only requests whose Bearer token the sign-in stand-in issued.
 * Cloud Storage: GET /storage/v1/b/{b}/o[?prefix=&amp;pageToken=&amp;maxResults=] lists (items of
 * name, updated, timeCreated, size; nextPageToken), GET and HEAD /storage/v1/b/{b}/o/{name}
 * (?alt=media for the content), POST .../o/{name}/rewriteTo/b/{b}/o/{name} copies (done in one
 * step), POST /upload/storage/v1/b/{b}/o?uploadType=resumable&amp;name= opens an upload whose
 * Location takes the chunks by PUT with Content-Range (308 until the last).
 * Errors answer {"error":{"code","message"}}.
 * Alone: java -cp target/test-classes:target/lib/* ZalnoRo.GoogleStandIn [port]
 */
public class GoogleStandIn extends StandInServer {
   /** An object or file: its content and times. */
   static class Item {
      byte[] content;
      long created = System.currentTimeMillis();
      long updated = this.created;

      Item(byte[] content) {
         this.content = content;
      }
   }

   private final Map<String, TreeMap<String, Item>> buckets = new ConcurrentHashMap<String, TreeMap<String, Item>>();
   private final Map<String, String[]> uploads = new ConcurrentHashMap<String, String[]>();
   private final Map<String, java.io.ByteArrayOutputStream> uploaded = new ConcurrentHashMap<String, java.io.ByteArrayOutputStream>();

   public GoogleStandIn(int port, Predicate<String> tokens) throws IOException {
      super(port, tokens);
   }

   public synchronized void putObject(String bucket, String name, byte[] content) {
      this.buckets.computeIfAbsent(bucket, b -> new TreeMap<String, Item>()).put(name, new Item(content));
   }

   public synchronized byte[] getObject(String bucket, String name) {
      Item item = this.buckets.getOrDefault(bucket, new TreeMap<String, Item>()).get(name);
      return item == null ? null : item.content;
   }

   @Override
   protected void handle(HttpExchange x) throws Exception {
      String path = x.getRequestURI().getRawPath();
      if (!this.signedIn(x)) {
         error(x, 401, "Invalid Credentials");
      } else if (path.startsWith("/storage/v1/b/")) {
         this.storage(x, path.substring("/storage/v1/b/".length()));
      } else if (path.startsWith("/upload/storage/v1/b/")) {
         this.upload(x, path.substring("/upload/storage/v1/b/".length()));
      } else {
         error(x, 404, "Not Found");
      }
   }

   private synchronized void storage(HttpExchange x, String rest) throws IOException {
      int slash = rest.indexOf('/');
      String bucket = decode(rest.substring(0, slash));
      TreeMap<String, Item> objects = this.buckets.get(bucket);
      if (objects == null) {
         error(x, 404, "The specified bucket does not exist.");
         return;
      }
      String after = rest.substring(slash);
      Map<String, String> q = query(x);
      if (after.equals("/o")) {
         String prefix = q.getOrDefault("prefix", "");
         int start = Integer.parseInt(q.getOrDefault("pageToken", "0"));
         int max = Integer.parseInt(q.getOrDefault("maxResults", "1000"));
         JsonArray items = new JsonArray();
         int index = 0;
         String next = null;
         for (Map.Entry<String, Item> o : objects.entrySet()) {
            if (o.getKey().startsWith(prefix) && index++ >= start) {
               if (items.size() == max) {
                  next = String.valueOf(index - 1);
                  break;
               }
               items.add(describe(o.getKey(), o.getValue()));
            }
         }
         JsonObject answer = new JsonObject();
         answer.add("items", items);
         if (next != null) {
            answer.addProperty("nextPageToken", next);
         }
         json(x, 200, answer);
      } else if (after.contains("/rewriteTo/b/")) {
         String source = decode(after.substring(3, after.indexOf("/rewriteTo/b/")));
         String target = after.substring(after.indexOf("/rewriteTo/b/") + "/rewriteTo/b/".length());
         String targetBucket = decode(target.substring(0, target.indexOf('/')));
         String targetName = decode(target.substring(target.indexOf("/o/") + 3));
         Item item = objects.get(source);
         if (!"POST".equals(x.getRequestMethod()) || item == null) {
            error(x, item == null ? 404 : 405, "No such object: " + bucket + "/" + source);
            return;
         }
         this.putObject(targetBucket, targetName, item.content.clone());
         JsonObject answer = new JsonObject();
         answer.addProperty("done", true);
         answer.add("resource", describe(targetName, this.buckets.get(targetBucket).get(targetName)));
         json(x, 200, answer);
      } else {
         String name = decode(after.substring(3));
         Item item = objects.get(name);
         if (item == null) {
            error(x, 404, "No such object: " + bucket + "/" + name);
         } else if ("media".equals(q.get("alt"))) {
            send(x, 200, "application/octet-stream", item.content);
         } else {
            json(x, 200, describe(name, item));
         }
      }
   }

   /**
    * POST opens an upload; PUT to its Location adds a chunk (Content-Range "bytes a-b/total",
    * total "*" until the last), 308 until the object is whole.
    */
   private void upload(HttpExchange x, String rest) throws IOException {
      Map<String, String> q = query(x);
      byte[] body = x.getRequestBody().readAllBytes();
      if ("POST".equals(x.getRequestMethod()) && "resumable".equals(q.get("uploadType")) && q.get("name") != null) {
         String id = java.util.UUID.randomUUID().toString();
         this.uploads.put(id, new String[] {decode(rest.substring(0, rest.indexOf('/'))), q.get("name")});
         this.uploaded.put(id, new java.io.ByteArrayOutputStream());
         x.getResponseHeaders().set("Location", this.getUrl() + "/upload/storage/v1/b/" + rest + "?uploadType=resumable&upload_id=" + id);
         send(x, 200, null, null);
      } else if ("PUT".equals(x.getRequestMethod()) && this.uploads.containsKey(q.getOrDefault("upload_id", ""))) {
         String id = q.get("upload_id");
         String range = x.getRequestHeaders().getFirst("Content-Range");
         java.io.ByteArrayOutputStream data = this.uploaded.get(id);
         data.write(body);
         if (range != null && range.endsWith("/*")) {
            x.getResponseHeaders().set("Range", "bytes=0-" + (data.size() - 1));
            send(x, 308, null, null);
         } else {
            String[] target = this.uploads.remove(id);
            this.putObject(target[0], target[1], this.uploaded.remove(id).toByteArray());
            json(x, 200, describe(target[1], this.buckets.get(target[0]).get(target[1])));
         }
      } else {
         error(x, 400, "Not a resumable upload request.");
      }
   }

   static JsonObject describe(String name, Item item) {
      JsonObject o = new JsonObject();
      o.addProperty("name", name);
      o.addProperty("size", String.valueOf(item.content.length));
      o.addProperty("timeCreated", Instant.ofEpochMilli(item.created).toString());
      o.addProperty("updated", Instant.ofEpochMilli(item.updated).toString());
      return o;
   }

   static void error(HttpExchange x, int code, String message) throws IOException {
      x.getRequestBody().readAllBytes();
      JsonObject error = new JsonObject();
      error.addProperty("code", code);
      error.addProperty("message", message);
      JsonObject answer = new JsonObject();
      answer.add("error", error);
      json(x, code, answer);
   }

   public static void main(String[] args) throws IOException {
      OAuthServerStandIn oauth = new OAuthServerStandIn(0, "client", "secret");
      GoogleStandIn s = new GoogleStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, oauth::knows);
      System.out.println("Google stand-in: GoogleCloudStorageURL=" + s.getUrl() + ";GoogleDriveURL=" + s.getUrl() + ";OAuthClientId=client;OAuthClientSecret=secret;OAuthAccessTokenURL="
            + oauth.getUrl() + "/token;CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthVerifier=<a code from " + oauth.getUrl() + "/authorize>;");
   }
}
