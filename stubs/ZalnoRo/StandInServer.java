package ZalnoRo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The common part of the storage stand-ins: a JDK com.sun.net.httpserver on 127.0.0.1 that hands
 * every request to handle(), checks the Bearer tokens of requests against those the sign-in
 * stand-in issued, and answers text, JSON or bytes. A handler's failure answers 500 with it.
 */
abstract class StandInServer {
   protected final HttpServer server;
   protected final Predicate<String> tokens;

   StandInServer(int port, Predicate<String> tokens) throws IOException {
      this.tokens = tokens;
      this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      this.server.createContext("/", x -> {
         try {
            this.handle(x);
         } catch (Exception e) {
            send(x, 500, "text/plain", ("Stand-in failure: " + e).getBytes(StandardCharsets.UTF_8));
         } finally {
            x.close();
         }
      });
      this.server.start();
   }

   protected abstract void handle(HttpExchange x) throws Exception;

   public String getUrl() {
      return "http://127.0.0.1:" + this.server.getAddress().getPort();
   }

   public void stop() {
      this.server.stop(0);
   }

   /**
    * Whether the request carries "Authorization: Bearer t" with a token the sign-in stand-in
    * issued.
    */
   protected boolean signedIn(HttpExchange x) {
      String auth = x.getRequestHeaders().getFirst("Authorization");
      return auth != null && auth.startsWith("Bearer ") && this.tokens.test(auth.substring(7));
   }

   /**
    * Hands each file of the folder that a stand-in run alone is given after its port (args[1])
    * to put by its name, as the tests put theirs; nothing without that argument.
    */
   static void putFiles(String[] args, java.util.function.BiConsumer<String, byte[]> put) throws IOException {
      if (args.length > 1) {
         try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(java.nio.file.Path.of(args[1]))) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>)files.filter(java.nio.file.Files::isRegularFile).sorted()::iterator) {
               put.accept(f.getFileName().toString(), java.nio.file.Files.readAllBytes(f));
            }
         }
      }
   }

   static Map<String, String> query(HttpExchange x) {
      return form(x.getRequestURI().getRawQuery());
   }

   static Map<String, String> form(String text) {
      Map<String, String> values = new LinkedHashMap<String, String>();
      for (String pair : text == null ? new String[0] : text.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
         }
      }
      return values;
   }

   static String decode(String path) {
      return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
   }

   static void send(HttpExchange x, int status, String contentType, byte[] body) throws IOException {
      if (contentType != null) {
         x.getResponseHeaders().set("Content-Type", contentType);
      }
      boolean empty = body == null || "HEAD".equals(x.getRequestMethod());
      x.sendResponseHeaders(status, empty ? -1 : body.length);
      if (!empty) {
         x.getResponseBody().write(body);
      }
   }

   static void json(HttpExchange x, int status, Object body) throws IOException {
      send(x, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
   }
}
