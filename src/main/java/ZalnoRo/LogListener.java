package ZalnoRo;

/**
 * Receives the log lines, data lines and logged properties that a DelegatingListener passes on.
 */
interface LogListener {
   void onLog(int level, String message);

   void onLogData(String line, String sequence);

   void onLogProperty(String name, String value, int type);
}
