package ZalnoRo;

import java.util.ArrayList;

/**
 * The log calls of a handle tree made before it has a log, replayed once it gets one.
 */
public class LogQueue {
   private final ArrayList<LogEntry> entries = new ArrayList<LogEntry>();

   public synchronized void add(int level, String function, String message, Object[] parameters) {
      this.entries.add(new LogEntry(level, function, message, parameters == null ? new Object[0] : parameters.clone()));
   }

   public synchronized int count() {
      return this.entries.size();
   }

   public synchronized ArrayList<LogEntry> getEntries() {
      return new ArrayList<LogEntry>(this.entries);
   }
}
