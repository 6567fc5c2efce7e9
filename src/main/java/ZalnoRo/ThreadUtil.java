package ZalnoRo;

/**
 * Thread helpers of the components.
 */
class ThreadUtil {
   /** Wakes all threads waiting on the monitor. */
   static void wakeAll(Object monitor) {
      synchronized (monitor) {
         monitor.notifyAll();
      }
   }
}
