package ZalnoRo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * STAND-IN, not Box: a local server (JDK com.sun.net.httpserver) that replaces the Box API
 * (api.box.com) over folders and files kept in memory, put there by the test (putFile); the root
 * folder is "0". GET /2.0/folders/{id}/items?limit=&amp;offset= answers total_count, entries (type,
 * id, name, size, modified_at, created_at), offset and limit; GET /2.0/folders/{id} and
 * /2.0/files/{id} the item; GET /2.0/files/{id}/content redirects (302) to a one-time download
 * URL (/download/{ticket}) that answers the content. Requests to /2.0 need a Bearer token that the
 * sign-in stand-in issued; errors answer {"type":"error","status","code","message"}.
 * Alone: java -cp "target/test-classes:target/lib/*" ZalnoRo.BoxStandIn [port [folder]] (folder
 * "csv" with the folder's files)
 */
public class BoxStandIn extends StandInServer {
   /** A folder (content null) or a file. */
   static class Item extends GoogleStandIn.Item {
      final String id;
      final String parent;
      final String name;

      Item(String id, String parent, String name, byte[] content) {
         super(content);
         this.id = id;
         this.parent = parent;
         this.name = name;
      }
   }

   private final Map<String, Item> items = new ConcurrentHashMap<String, Item>();
   private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
   private final AtomicLong ids = new AtomicLong(1000);

   public BoxStandIn(int port, Predicate<String> tokens) throws IOException {
      super(port, tokens);
      this.items.put("0", new Item("0", null, "All Files", null));
   }

   /**
    * Puts a file at the path ("folder/name.csv"), making the folders on the way; gives its id.
    */
   public synchronized String putFile(String path, byte[] content) {
      String parent = "0";
      String[] names = path.split("/");
      for (int i = 0; i < names.length; i++) {
         Item found = this.child(parent, names[i]);
         if (found == null) {
            found = new Item(String.valueOf(this.ids.incrementAndGet()), parent, names[i], i == names.length - 1 ? content : null);
            this.items.put(found.id, found);
         }
         parent = found.id;
      }
      return parent;
   }

   private Item child(String parent, String name) {
      for (Item item : this.items.values()) {
         if (parent.equals(item.parent) && item.name.equals(name)) {
            return item;
         }
      }
      return null;
   }

   @Override
   protected synchronized void handle(HttpExchange x) throws Exception {
      String[] path = x.getRequestURI().getPath().substring(1).split("/");
      if (path.length == 2 && path[0].equals("download")) {
         String id = this.tickets.remove(path[1]);
         if (id == null) {
            error(x, 404, "not_found", "Not Found");
         } else {
            send(x, 200, "application/octet-stream", this.items.get(id).content);
         }
         return;
      }
      if (!this.signedIn(x)) {
         error(x, 401, "unauthorized", "Unauthorized");
         return;
      }
      if (!"GET".equals(x.getRequestMethod()) || path.length < 3 || !path[0].equals("2.0")) {
         error(x, 405, "method_not_allowed", "Method Not Allowed");
         return;
      }
      Item item = this.items.get(path[2]);
      boolean folder = path[1].equals("folders");
      if (item == null || folder != (item.content == null)) {
         error(x, 404, "not_found", "Not Found");
      } else if (path.length == 4 && folder && path[3].equals("items")) {
         Map<String, String> q = query(x);
         int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
         int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
         List<Item> children = new ArrayList<Item>();
         for (Item i : this.items.values()) {
            if (item.id.equals(i.parent)) {
               children.add(i);
            }
         }
         children.sort((a, b) -> a.name.compareTo(b.name));
         JsonArray entries = new JsonArray();
         for (int i = offset; i < Math.min(children.size(), offset + limit); i++) {
            entries.add(describe(children.get(i)));
         }
         JsonObject answer = new JsonObject();
         answer.addProperty("total_count", children.size());
         answer.add("entries", entries);
         answer.addProperty("offset", offset);
         answer.addProperty("limit", limit);
         json(x, 200, answer);
      } else if (path.length == 4 && !folder && path[3].equals("content")) {
         String ticket = java.util.UUID.randomUUID().toString();
         this.tickets.put(ticket, item.id);
         x.getResponseHeaders().set("Location", this.getUrl() + "/download/" + ticket);
         send(x, 302, null, null);
      } else if (path.length == 3) {
         json(x, 200, describe(item));
      } else {
         error(x, 404, "not_found", "Not Found");
      }
   }

   static JsonObject describe(Item item) {
      JsonObject o = new JsonObject();
      o.addProperty("type", item.content == null ? "folder" : "file");
      o.addProperty("id", item.id);
      o.addProperty("name", item.name);
      o.addProperty("size", item.content == null ? 0 : item.content.length);
      o.addProperty("created_at", Instant.ofEpochMilli(item.created / 1000 * 1000).atOffset(ZoneOffset.UTC).toString());
      o.addProperty("modified_at", Instant.ofEpochMilli(item.updated / 1000 * 1000).atOffset(ZoneOffset.UTC).toString());
      return o;
   }

   static void error(HttpExchange x, int status, String code, String message) throws IOException {
      send(x, status, "application/json", ("{\"type\":\"error\",\"status\":" + status + ",\"code\":\"" + code + "\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
   }

   public static void main(String[] args) throws IOException {
      OAuthServerStandIn oauth = new OAuthServerStandIn(0, "client", "secret");
      BoxStandIn s = new BoxStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, oauth::knows);
      s.items.put("1", new Item("1", "0", "csv", null));
      putFiles(args, (name, content) -> s.putFile("csv/" + name, content));
      System.out.println("Box stand-in: URI=box://csv/;BoxAPIURL=" + s.getUrl() + ";OAuthClientId=client;OAuthClientSecret=secret;OAuthAccessTokenURL=" + oauth.getUrl()
            + "/token;CallbackURL=http://127.0.0.1/back;InitiateOAuth=GETANDREFRESH;OAuthVerifier=<a code from " + oauth.getUrl() + "/authorize>;");
   }
}
