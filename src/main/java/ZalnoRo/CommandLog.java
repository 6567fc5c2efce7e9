package ZalnoRo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log a command writes its events to: the driver's java.util.logging logger, where level 1
 * is an error, 2 a warning and higher levels are detail.
 */
public class CommandLog {
   private static final Logger logger = Logger.getLogger("ZalnoRo");

   public void logEvent(String message, int level, String category, String source) {
      logger.log(level <= 1 ? Level.SEVERE : level == 2 ? Level.WARNING : Level.FINE, "[{0}] {1}: {2}", new Object[]{category, source, message});
   }
}
