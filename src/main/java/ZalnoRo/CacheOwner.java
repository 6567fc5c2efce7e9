package ZalnoRo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * What a CacheOutputStream works for: its log takes the warnings of cache writes that failed.
 */
class CacheOwner {
   public final Log log;

   public CacheOwner(Logger logger) {
      this.log = new Log(logger);
   }

   /**
    * Warnings to a java.util.logging logger.
    */
   static class Log {
      private final Logger logger;

      Log(Logger logger) {
         this.logger = logger;
      }

      public void warn(String message, Throwable error) {
         this.logger.log(Level.WARNING, message, error);
      }
   }
}
