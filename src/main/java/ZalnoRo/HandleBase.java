package ZalnoRo;

/**
 * Base of a handle that logs at its own level, the levels being those of OdbcHandle.
 */
abstract class HandleBase {
   protected static final int LOG_DEBUG = OdbcHandle.LOG_DEBUG;

   protected final int logLevel;

   protected HandleBase(int logLevel) {
      this.logLevel = logLevel;
   }
}
