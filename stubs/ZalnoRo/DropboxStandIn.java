package ZalnoRo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * STAND-IN, not Dropbox: a local server (JDK com.sun.net.httpserver) that replaces the Dropbox API
 * (api.dropboxapi.com and content.dropboxapi.com) over files kept in memory, put there by the test
 * (putFile) or by the driver's uploads. Paths are matched ignoring case, as Dropbox does.
 * API: /2/files/list_folder (path, recursive, limit) and /2/files/list_folder/continue (cursor),
 * /2/files/move_v2 and /2/files/move_batch_v2, /2/sharing/share_folder. Content (Dropbox-API-Arg
 * header): /2/files/download, /2/files/upload_session/start, append_v2 and finish (chunks of a
 * concurrent session may come in any order). Every call is a POST with a Bearer token that the
 * sign-in stand-in issued; errors answer 409 {"error_summary", "error"}. Given a team member
 * (actForTeamMember), the tokens are a team's and the files that member's: every call must select
 * the member (Dropbox-API-Select-User or Dropbox-API-Select-Admin), else it answers 400.
 * Alone: java -cp "target/test-classes:target/lib/*" ZalnoRo.DropboxStandIn [port [folder]] (the
 * folder's files in /csv)
 */
public class DropboxStandIn extends StandInServer {
   /** A file: its path as given, content and time. */
   static class File extends GoogleStandIn.Item {
      String path;
      boolean shared;

      File(String path, byte[] content) {
         super(content);
         this.path = path;
      }
   }

   private final TreeMap<String, File> files = new TreeMap<String, File>();
   private final Map<String, TreeMap<Long, byte[]>> sessions = new ConcurrentHashMap<String, TreeMap<Long, byte[]>>();
   private volatile String teamMember;

   public DropboxStandIn(int port, Predicate<String> tokens) throws IOException {
      super(port, tokens);
   }

   /**
    * Puts a file at the path ("/folder/name.csv").
    */
   public synchronized void putFile(String path, byte[] content) {
      this.files.put(path.toLowerCase(), new File(path, content));
   }

   /**
    * Makes the tokens a team's, whose calls act for this member only when they select it.
    */
   public void actForTeamMember(String memberId) {
      this.teamMember = memberId;
   }

   public synchronized byte[] getFile(String path) {
      File f = this.files.get(path.toLowerCase());
      return f == null ? null : f.content;
   }

   public synchronized boolean isShared(String path) {
      File f = this.files.get(path.toLowerCase());
      return f != null && f.shared;
   }

   @Override
   protected void handle(HttpExchange x) throws Exception {
      byte[] body = x.getRequestBody().readAllBytes();
      String route = x.getRequestURI().getPath();
      if (!this.signedIn(x)) {
         send(x, 401, "application/json", "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}".getBytes(StandardCharsets.UTF_8));
         return;
      }
      String member = x.getRequestHeaders().getFirst(x.getRequestHeaders().containsKey("Dropbox-API-Select-User") ? "Dropbox-API-Select-User" : "Dropbox-API-Select-Admin");
      if (this.teamMember != null && !this.teamMember.equals(member)) {
         send(x, 400, "text/plain", ("Error in call to API function \"" + route.substring(3) + "\": The OAuth 2 access token you provided is for an entire Dropbox Business team; select a member with the Dropbox-API-Select-User header.").getBytes(StandardCharsets.UTF_8));
         return;
      }
      if (!"POST".equals(x.getRequestMethod())) {
         send(x, 405, "text/plain", "Only POST is served.".getBytes(StandardCharsets.UTF_8));
         return;
      }
      String argHeader = x.getRequestHeaders().getFirst("Dropbox-API-Arg");
      JsonObject arg = argHeader != null ? JsonParser.parseString(argHeader).getAsJsonObject() : body.length > 0 && !route.contains("upload_session") ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
      synchronized (this) {
         switch (route) {
            case "/2/files/list_folder":
               this.list(x, arg.get("path").getAsString(), arg.has("recursive") && arg.get("recursive").getAsBoolean(), arg.has("limit") ? arg.get("limit").getAsInt() : 2000, 0);
               break;
            case "/2/files/list_folder/continue":
               String[] cursor = new String(java.util.Base64.getUrlDecoder().decode(arg.get("cursor").getAsString()), StandardCharsets.UTF_8).split("\n");
               this.list(x, cursor[0], Boolean.parseBoolean(cursor[1]), Integer.parseInt(cursor[2]), Integer.parseInt(cursor[3]));
               break;
            case "/2/files/download":
               File f = this.files.get(arg.get("path").getAsString().toLowerCase());
               if (f == null) {
                  error(x, "path/not_found/");
               } else {
                  x.getResponseHeaders().set("Dropbox-API-Result", describe(f).toString());
                  send(x, 200, "application/octet-stream", f.content);
               }
               break;
            case "/2/files/upload_session/start":
               String id = java.util.UUID.randomUUID().toString();
               this.sessions.put(id, new TreeMap<Long, byte[]>());
               if (body.length > 0) {
                  this.sessions.get(id).put(0L, body);
               }
               json(x, 200, "{\"session_id\":\"" + id + "\"}");
               break;
            case "/2/files/upload_session/append_v2":
            case "/2/files/upload_session/finish":
               JsonObject c = arg.getAsJsonObject("cursor");
               TreeMap<Long, byte[]> chunks = this.sessions.get(c.get("session_id").getAsString());
               if (chunks == null) {
                  error(x, "lookup_failed/not_found/");
               } else if (route.endsWith("append_v2")) {
                  chunks.put(c.get("offset").getAsLong(), body);
                  json(x, 200, "null");
               } else {
                  ByteArrayOutputStream all = new ByteArrayOutputStream();
                  for (Map.Entry<Long, byte[]> chunk : chunks.entrySet()) {
                     if (chunk.getKey() != all.size()) {
                        error(x, "lookup_failed/incorrect_offset/");
                        return;
                     }
                     all.write(chunk.getValue());
                  }
                  all.write(body);
                  String path = arg.getAsJsonObject("commit").get("path").getAsString();
                  this.sessions.remove(c.get("session_id").getAsString());
                  this.putFile(path, all.toByteArray());
                  json(x, 200, describe(this.files.get(path.toLowerCase())));
               }
               break;
            case "/2/files/move_v2":
               File moved = this.move(arg.get("from_path").getAsString(), arg.get("to_path").getAsString());
               if (moved == null) {
                  error(x, "from_lookup/not_found/");
               } else {
                  JsonObject answer = new JsonObject();
                  answer.add("metadata", describe(moved));
                  json(x, 200, answer);
               }
               break;
            case "/2/files/move_batch_v2":
               JsonArray results = new JsonArray();
               for (JsonElement e : arg.getAsJsonArray("entries")) {
                  File m = this.move(e.getAsJsonObject().get("from_path").getAsString(), e.getAsJsonObject().get("to_path").getAsString());
                  JsonObject result = new JsonObject();
                  result.addProperty(".tag", m == null ? "failure" : "success");
                  if (m != null) {
                     result.add("success", describe(m));
                  }
                  results.add(result);
               }
               json(x, 200, "{\".tag\":\"complete\",\"entries\":" + results + "}");
               break;
            case "/2/sharing/share_folder":
               String folder = arg.get("path").getAsString().toLowerCase() + "/";
               List<File> inside = new ArrayList<File>();
               for (File g : this.files.values()) {
                  if (g.path.toLowerCase().startsWith(folder)) {
                     inside.add(g);
                  }
               }
               if (inside.isEmpty()) {
                  error(x, "bad_path/not_found/");
               } else {
                  inside.forEach(g -> g.shared = true);
                  String name = arg.get("path").getAsString().substring(arg.get("path").getAsString().lastIndexOf('/') + 1);
                  json(x, 200, "{\".tag\":\"complete\",\"shared_folder_id\":\"" + Math.abs(folder.hashCode()) + "\",\"name\":\"" + name + "\",\"path_lower\":\"" + arg.get("path").getAsString().toLowerCase()
                        + "\",\"access_type\":{\".tag\":\"owner\"}}");
               }
               break;
            default:
               send(x, 404, "text/plain", ("Unknown API function: " + route).getBytes(StandardCharsets.UTF_8));
         }
      }
   }

   private File move(String from, String to) {
      File f = this.files.remove(from.toLowerCase());
      if (f != null) {
         f.path = to;
         f.updated = System.currentTimeMillis();
         this.files.put(to.toLowerCase(), f);
      }
      return f;
   }

   /**
    * One page of a folder's entries (files, and the folders on the way to them) from index start;
    * the cursor names the rest.
    */
   private void list(HttpExchange x, String path, boolean recursive, int limit, int start) throws IOException {
      String prefix = path.isEmpty() ? "/" : path.toLowerCase() + "/";
      List<JsonObject> entries = new ArrayList<JsonObject>();
      List<String> folders = new ArrayList<String>();
      for (File f : this.files.values()) {
         if (!f.path.toLowerCase().startsWith(prefix)) {
            continue;
         }
         int cut = f.path.indexOf('/', prefix.length());
         if (cut >= 0) {
            String folder = f.path.substring(0, cut);
            if (!folders.contains(folder.toLowerCase())) {
               folders.add(folder.toLowerCase());
               JsonObject o = new JsonObject();
               o.addProperty(".tag", "folder");
               o.addProperty("name", folder.substring(folder.lastIndexOf('/') + 1));
               o.addProperty("path_lower", folder.toLowerCase());
               o.addProperty("path_display", folder);
               entries.add(o);
            }
            if (!recursive) {
               continue;
            }
         }
         entries.add(describe(f));
      }
      if (entries.isEmpty() && !path.isEmpty() && this.files.keySet().stream().noneMatch(k -> k.startsWith(prefix))) {
         error(x, "path/not_found/");
         return;
      }
      JsonArray page = new JsonArray();
      for (int i = start; i < Math.min(entries.size(), start + limit); i++) {
         page.add(entries.get(i));
      }
      boolean more = start + limit < entries.size();
      JsonObject answer = new JsonObject();
      answer.add("entries", page);
      answer.addProperty("cursor", java.util.Base64.getUrlEncoder().encodeToString((path + "\n" + recursive + "\n" + limit + "\n" + (start + limit)).getBytes(StandardCharsets.UTF_8)));
      answer.addProperty("has_more", more);
      json(x, 200, answer);
   }

   static JsonObject describe(File f) {
      JsonObject o = new JsonObject();
      o.addProperty(".tag", "file");
      o.addProperty("name", f.path.substring(f.path.lastIndexOf('/') + 1));
      o.addProperty("id", "id:" + Math.abs(f.path.toLowerCase().hashCode()));
      o.addProperty("path_lower", f.path.toLowerCase());
      o.addProperty("path_display", f.path);
      String time = Instant.ofEpochMilli(f.updated / 1000 * 1000).toString();
      o.addProperty("client_modified", time);
      o.addProperty("server_modified", time);
      o.addProperty("size", f.content.length);
      return o;
   }

   static void error(HttpExchange x, String summary) throws IOException {
      String tag = summary.substring(0, summary.indexOf('/'));
      json(x, 409, "{\"error_summary\":\"" + summary + "\",\"error\":{\".tag\":\"" + tag + "\"}}");
   }

   public static void main(String[] args) throws IOException {
      OAuthServerStandIn oauth = new OAuthServerStandIn(0, "client", "secret");
      DropboxStandIn s = new DropboxStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, oauth::knows);
      putFiles(args, (name, content) -> s.putFile("/csv/" + name, content));
      System.out.println("Dropbox stand-in: URI=dropbox://csv/;DropboxAPIURL=" + s.getUrl() + ";DropboxContentURL=" + s.getUrl() + ";OAuthClientId=client;OAuthClientSecret=secret;OAuthAccessTokenURL=" + oauth.getUrl()
            + "/token;CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthVerifier=<a code from " + oauth.getUrl() + "/authorize>;");
   }
}
