package ZalnoRo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Datagram socket steps of the UDP control, on java.net.
 */
class SocketUtil {
   /**
    * A socket bound to the local address (null: any) and port (0: a free one); shared lets other
    * sockets bind the same port.
    */
   static DatagramSocket open(InetAddress local, int port, boolean shared) throws SocketException {
      DatagramSocket socket = new DatagramSocket(null);
      try {
         socket.setReuseAddress(shared);
         socket.bind(new InetSocketAddress(local, port));
         return socket;
      } catch (SocketException ex) {
         socket.close();
         throw ex;
      }
   }

   static boolean isShared(DatagramSocket socket) throws SocketException {
      return socket.getReuseAddress();
   }

   static void connect(DatagramSocket socket, InetAddress remote, int port) {
      socket.connect(remote, port);
   }

   static void setSendBufferSize(DatagramSocket socket, int size) throws SocketException {
      socket.setSendBufferSize(size);
   }

   static void setReceiveBufferSize(DatagramSocket socket, int size) throws SocketException {
      socket.setReceiveBufferSize(size);
   }

   static void setData(DatagramPacket packet, byte[] buffer, int offset, int length) {
      packet.setData(buffer, offset, length);
   }
}
