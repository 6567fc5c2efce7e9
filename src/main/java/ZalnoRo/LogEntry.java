package ZalnoRo;

/**
 * A log call kept until a log exists to write it to.
 */
public class LogEntry {
   public final int level;
   public final String function;
   public final String message;
   public final Object[] parameters;

   public LogEntry(int level, String function, String message, Object[] parameters) {
      this.level = level;
      this.function = function;
      this.message = message;
      this.parameters = parameters;
   }
}
