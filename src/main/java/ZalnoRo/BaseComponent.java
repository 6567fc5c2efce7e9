package ZalnoRo;

/**
 * Base of the shared components: the names of the driver-wide switches, and for a component its
 * lock, settings by name (config "Name=Value" or "Name"), log level, byte count and error
 * reporting to the log object it was given (when that is an Appendable, such as System.err).
 */
public class BaseComponent {
   /**
    * Whether resource messages are given; when off they are empty.
    */
   public static final String MESSAGES_ENABLED = "MessagesEnabled";

   /** A zero-length buffer, for packets not given data yet. */
   protected static final byte[] emptyBuffer = new byte[0];

   /** Guards the component's state; its worker threads wait on it and are woken through it. */
   protected final Object lock = new Object();
   /** Whether worker threads are daemons, so that they don't keep the JVM alive. */
   protected boolean daemonThreads = true;

   private final Object log;
   private int logLevel = 1;
   private long byteCount = 0;

   public BaseComponent(Object log) {
      this.log = log;
   }

   /**
    * Sets a setting with "Name=Value" or reads one with "Name"; returns the value read, or "".
    */
   public String config(String setting) throws CodedException {
      return accessProperty(new PropertyRequest(setting));
   }

   /**
    * Reads or sets one setting; a component handles its own names and passes the others here.
    */
   protected String accessProperty(PropertyRequest req) throws CodedException {
      throw new CodedException(101, "Unknown setting: " + req.getName());
   }

   public int getLogLevel() {
      return logLevel;
   }

   public void setLogLevel(int level) {
      logLevel = level;
   }

   /** Adds bytes sent or received to the count. */
   protected void countBytes(int count) {
      synchronized (lock) {
         byteCount += count;
      }
   }

   public long getByteCount() {
      synchronized (lock) {
         return byteCount;
      }
   }

   public void notifyError(int code, String message) {
      onError(code, message);
   }

   /** Writes the error to the log object when it takes text and the log level is 1 or more. */
   public void onError(int code, String message) {
      if (log instanceof Appendable && getLogLevel() >= 1) {
         try {
            ((Appendable) log).append("Error " + code + ": " + message + System.lineSeparator());
         } catch (java.io.IOException ignore) {
         }
      }
   }

   /** Wakes every thread waiting on the lock, so that worker threads see the component stop. */
   void shutdown() {
      ThreadUtil.wakeAll(lock);
   }
}
