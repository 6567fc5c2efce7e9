package ZalnoRo;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN, not a real licence server: a local server on the JDK's com.sun.net.httpserver that
 * refuses every request (HTTP 403), so no licence is ever granted.
 * Alone: java -cp target/test-classes ZalnoRo.LicenseServerStandIn [port]
 */
public class LicenseServerStandIn {
   private final HttpServer server;

   public LicenseServerStandIn(int port) throws IOException {
      this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      this.server.createContext("/", x -> {
         x.getRequestBody().readAllBytes();
         byte[] body = "This license server grants no license.".getBytes(StandardCharsets.UTF_8);
         x.sendResponseHeaders(403, body.length);
         x.getResponseBody().write(body);
         x.close();
      });
      this.server.start();
   }

   public String getUrl() {
      return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
   }

   public void stop() {
      this.server.stop(0);
   }

   public static void main(String[] args) throws IOException {
      System.out.println("License stand-in: LicenseServerURL=" + new LicenseServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0).getUrl() + ";");
   }
}
