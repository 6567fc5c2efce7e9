package ZalnoRo;

/**
 * The logs that operations write to a log file of their own (the logfile input): every line is
 * written, whatever its level.
 */
public class LoggerRegistry {
   public static ConnectionInfo getLogger(String file) {
      return new ConnectionInfo(file, Integer.MAX_VALUE);
   }
}
