package ZalnoRo;

/**
 * Base of a logger that belongs to a parent object: log lines, data lines and properties.
 */
abstract class LoggerBase {
   protected final Object parent;
   protected final Object guard;

   protected LoggerBase(Object parent, Object guard) {
      this.parent = parent;
      this.guard = guard;
   }

   public abstract void log(int level, String message);

   public abstract void logData(String line, String sequence);

   public abstract void logProperty(String name, String value, int type);
}
