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
 * Drive (v3): GET /drive/v3/files/root (its id), GET /drive/v3/files?q= (the q forms the driver
 * sends: trashed, mimeType = or !=, sharedWithMe, 'id' in parents joined by or; pageToken and
 * pageSize), GET /drive/v3/files/{id} (?alt=media for the content), POST /drive/v3/files makes a
 * folder, POST /drive/v3/files/{id}/copy copies into the parents given, PATCH /drive/v3/files/{id}
 * with addParents and removeParents moves, POST /batch/drive/v3 runs the copy calls of a
 * multipart/mixed batch. Drive files are kept in memory too, put there by the test (putDriveFile).
 * Errors answer {"error":{"code","message"}}.
 * Alone: java -cp target/test-classes:target/lib/* ZalnoRo.GoogleStandIn [port [folder]] (Drive
 * folder "csv" and bucket "bucket1" with the folder's files)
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

   /** A Drive file or folder. */
   static class DriveFile extends Item {
      final String id = java.util.UUID.randomUUID().toString().replace("-", "");
      String name;
      String mimeType;
      java.util.List<String> parents = new java.util.ArrayList<String>();
      boolean shared;

      DriveFile(String name, String mimeType, byte[] content) {
         super(content);
         this.name = name;
         this.mimeType = mimeType;
      }
   }

   static final String FOLDER = "application/vnd.google-apps.folder";
   private final Map<String, DriveFile> drive = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<String, DriveFile>());
   private final DriveFile root = new DriveFile("My Drive", FOLDER, new byte[0]);
   private final Map<String, TreeMap<String, Item>> buckets = new ConcurrentHashMap<String, TreeMap<String, Item>>();
   private final Map<String, String[]> uploads = new ConcurrentHashMap<String, String[]>();
   private final Map<String, java.io.ByteArrayOutputStream> uploaded = new ConcurrentHashMap<String, java.io.ByteArrayOutputStream>();

   public GoogleStandIn(int port, Predicate<String> tokens) throws IOException {
      super(port, tokens);
      this.drive.put(this.root.id, this.root);
   }

   /**
    * Puts a file in the Drive at the path ("a/b/c.csv"), making the folders on the way; gives its
    * id.
    */
   public synchronized String putDriveFile(String path, byte[] content) {
      DriveFile parent = this.root;
      String[] names = path.split("/");
      for (int i = 0; i < names.length; i++) {
         DriveFile found = null;
         for (DriveFile f : this.drive.values()) {
            if (f.parents.contains(parent.id) && f.name.equals(names[i])) {
               found = f;
            }
         }
         if (found == null) {
            found = new DriveFile(names[i], i < names.length - 1 ? FOLDER : "text/csv", i < names.length - 1 ? new byte[0] : content);
            found.parents.add(parent.id);
            this.drive.put(found.id, found);
         }
         parent = found;
      }
      return parent.id;
   }

   /**
    * The content of the Drive file at the path; null when there is none.
    */
   public synchronized byte[] getDriveFile(String path) {
      DriveFile at = this.root;
      for (String name : path.split("/")) {
         DriveFile next = null;
         for (DriveFile f : this.drive.values()) {
            if (f.parents.contains(at.id) && f.name.equals(name)) {
               next = f;
            }
         }
         if (next == null) {
            return null;
         }
         at = next;
      }
      return at.content;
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
      } else if (path.startsWith("/drive/v3/files")) {
         String method = x.getRequestMethod();
         byte[] body = x.getRequestBody().readAllBytes();
         String[] answer = this.driveCall(method, path.substring("/drive/v3/files".length()), query(x), new String(body, java.nio.charset.StandardCharsets.UTF_8));
         if (answer[0].equals("media")) {
            send(x, 200, "application/octet-stream", this.drive.get(answer[1]).content);
         } else {
            send(x, Integer.parseInt(answer[0]), "application/json; charset=UTF-8", answer[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
         }
      } else if (path.equals("/batch/drive/v3") && "POST".equals(x.getRequestMethod())) {
         this.batch(x);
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

   /**
    * One Drive call: gives the status and the JSON answer, or "media" and the id of the file
    * whose content is the answer.
    */
   private synchronized String[] driveCall(String method, String rest, Map<String, String> q, String body) {
      String id = rest.startsWith("/") ? rest.substring(1).split("/")[0] : "";
      DriveFile file = id.equals("root") ? this.root : this.drive.get(id);
      if (!id.isEmpty() && file == null) {
         return new String[] {"404", driveError(404, "File not found: " + id)};
      }
      if (rest.isEmpty() && "GET".equals(method)) {
         java.util.List<DriveFile> found = new java.util.ArrayList<DriveFile>();
         for (DriveFile f : this.drive.values()) {
            if (f != this.root && matches(f, q.getOrDefault("q", ""))) {
               found.add(f);
            }
         }
         int start = Integer.parseInt(q.getOrDefault("pageToken", "0"));
         int size = Integer.parseInt(q.getOrDefault("pageSize", "100"));
         JsonArray files = new JsonArray();
         for (int i = start; i < Math.min(found.size(), start + size); i++) {
            files.add(describe(found.get(i)));
         }
         JsonObject answer = new JsonObject();
         answer.add("files", files);
         if (start + size < found.size()) {
            answer.addProperty("nextPageToken", String.valueOf(start + size));
         }
         return new String[] {"200", answer.toString()};
      } else if (rest.isEmpty() && "POST".equals(method)) {
         JsonObject meta = JsonParser.parseString(body).getAsJsonObject();
         DriveFile made = new DriveFile(meta.get("name").getAsString(), meta.has("mimeType") ? meta.get("mimeType").getAsString() : "application/octet-stream", new byte[0]);
         meta.getAsJsonArray("parents").forEach(p -> made.parents.add(p.getAsString()));
         this.drive.put(made.id, made);
         return new String[] {"200", describe(made).toString()};
      } else if (rest.endsWith("/copy") && "POST".equals(method)) {
         DriveFile copy = new DriveFile(file.name, file.mimeType, file.content.clone());
         JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("parents").forEach(p -> copy.parents.add(p.getAsString()));
         this.drive.put(copy.id, copy);
         return new String[] {"200", describe(copy).toString()};
      } else if ("PATCH".equals(method)) {
         for (String p : q.getOrDefault("removeParents", "").split(",")) {
            file.parents.remove(p);
         }
         for (String p : q.getOrDefault("addParents", "").split(",")) {
            if (!p.isEmpty()) {
               file.parents.add(p);
            }
         }
         file.updated = System.currentTimeMillis();
         return new String[] {"200", describe(file).toString()};
      } else if ("GET".equals(method)) {
         return "media".equals(q.get("alt")) ? new String[] {"media", file.id} : new String[] {"200", describe(file).toString()};
      }
      return new String[] {"405", driveError(405, method + " is not served here.")};
   }

   /**
    * Whether the file passes the q of a files.list: its terms joined by AND.
    */
   static boolean matches(DriveFile f, String q) {
      for (String term : q.split("(?i) AND ")) {
         String t = term.trim();
         java.util.regex.Matcher m;
         if (t.isEmpty() || t.equals("trashed=false")) {
            continue;
         } else if ((m = java.util.regex.Pattern.compile("mimeType(!?)='([^']*)'").matcher(t)).matches()) {
            if (m.group(2).equals(f.mimeType) == m.group(1).equals("!")) {
               return false;
            }
         } else if (t.equals("sharedWithMe=true")) {
            if (!f.shared) {
               return false;
            }
         } else if (t.contains(" in parents")) {
            boolean any = false;
            for (m = java.util.regex.Pattern.compile("'([^']*)' in parents").matcher(t); m.find();) {
               any |= f.parents.contains(m.group(1));
            }
            if (!any) {
               return false;
            }
         } else {
            throw new IllegalArgumentException("The query term [" + t + "] is not served.");
         }
      }
      return true;
   }

   /**
    * Runs each call of a multipart/mixed batch (its request line names the path) and answers a
    * multipart/mixed of their answers.
    */
   private void batch(HttpExchange x) throws IOException {
      String type = x.getRequestHeaders().getFirst("Content-Type");
      String boundary = type.substring(type.indexOf("boundary=") + 9);
      String body = new String(x.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      StringBuilder answer = new StringBuilder();
      int n = 0;
      for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
         int inner = part.indexOf("\r\n\r\n");
         if (part.startsWith("--") || inner < 0) {
            continue;
         }
         String request = part.substring(inner + 4);
         String[] line = request.substring(0, request.indexOf("\r\n")).split(" ");
         java.net.URI uri = java.net.URI.create(line[1]);
         String content = request.indexOf("\r\n\r\n") < 0 ? "" : request.substring(request.indexOf("\r\n\r\n") + 4).trim();
         String[] result = this.driveCall(line[0], uri.getRawPath().substring("/drive/v3/files".length()), form(uri.getRawQuery()), content);
         answer.append("--batch_answer\r\nContent-Type: application/http\r\nContent-ID: response-").append(++n).append("\r\n\r\nHTTP/1.1 ").append(result[0])
               .append("\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n").append(result[1]).append("\r\n");
      }
      answer.append("--batch_answer--\r\n");
      send(x, 200, "multipart/mixed; boundary=batch_answer", answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
   }

   static JsonObject describe(DriveFile f) {
      JsonObject o = describe(f.name, f);
      o.remove("name");
      o.remove("timeCreated");
      o.remove("updated");
      o.addProperty("id", f.id);
      o.addProperty("name", f.name);
      o.addProperty("mimeType", f.mimeType);
      o.addProperty("shared", f.shared);
      o.addProperty("createdTime", Instant.ofEpochMilli(f.created).toString());
      o.addProperty("modifiedTime", Instant.ofEpochMilli(f.updated).toString());
      JsonArray parents = new JsonArray();
      f.parents.forEach(parents::add);
      o.add("parents", parents);
      return o;
   }

   static String driveError(int code, String message) {
      return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message.replace("\"", "'") + "\"}}";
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
      DriveFile folder = new DriveFile("csv", FOLDER, new byte[0]);
      folder.parents.add(s.root.id);
      s.drive.put(folder.id, folder);
      s.buckets.put("bucket1", new TreeMap<String, Item>());
      putFiles(args, (name, content) -> {
         s.putDriveFile("csv/" + name, content);
         s.putObject("bucket1", name, content);
      });
      System.out.println("Google stand-in: URI=gdrive://csv/;GoogleCloudStorageURL=" + s.getUrl() + ";GoogleDriveURL=" + s.getUrl() + ";OAuthClientId=client;OAuthClientSecret=secret;OAuthAccessTokenURL="
            + oauth.getUrl() + "/token;CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthVerifier=<a code from " + oauth.getUrl() + "/authorize>;");
      System.out.println("(Cloud Storage: URI=gs://bucket1/;ProjectId=p1;)");
   }
}
