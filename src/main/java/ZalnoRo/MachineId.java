package ZalnoRo;

import java.net.InetAddress;

/**
 * Identifies the machine the driver runs on.
 */
public class MachineId {
   /**
    * The host name, upper-cased; "UNKNOWN" when it can't be read.
    */
   public static String getNodeId() {
      try {
         return InetAddress.getLocalHost().getHostName().toUpperCase();
      } catch (Exception e) {
         return "UNKNOWN";
      }
   }
}
