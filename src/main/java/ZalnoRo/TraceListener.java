package ZalnoRo;

/**
 * Sink for trace output; the methods differ only in which parts of the message they take.
 */
public interface TraceListener {
   void logMessage(String source, String text, int level, String detail);

   void logRequest(String source, String name, String value);

   void flush();

   void logWarning(String source, String text, int level, String detail);

   void logCode(int code, String text);

   void logPair(String name, String value);

   void logDetail(String source, String name, String value, String detail);

   void logDebug(String source, String name, String value);

   void logInfo(String source, String name, String value);

   void logLine(String text);

   void logError(String source, String name, String value, String detail);

   void logResult(int code, String name, int level, String source, String text, String value, String detail, int count);
}
