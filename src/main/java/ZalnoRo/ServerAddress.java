package ZalnoRo;

/**
 * A server of a host list (ServerSpecParser): its name (a host name or an IPv4/IPv6 address) and
 * port.
 */
final class ServerAddress {
   private final String name;
   private final int port;

   ServerAddress(String name, int port) {
      this.name = name;
      this.port = port;
   }

   String getName() {
      return this.name;
   }

   int getPort() {
      return this.port;
   }
}
