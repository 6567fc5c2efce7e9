/*
 * Callback interface with eleven logging methods taking unnamed string and int arguments, plus
 * flush; the parameter names carry nothing beyond their types.
 */
package ZalnoRo;

public interface LogSink {
  void logRecord(String s1, String s2, int i, String s3);

  void logMessage(String s1, String s2, String s3);

  void flush();

  void logError(String s1, String s2, int i, String s3);

  void logCode(int i, String s1);

  void logPair(String s1, String s2);

  void logDetail(String s1, String s2, String s3, String s4);

  void logWarning(String s1, String s2, String s3);

  void logInfo(String s1, String s2, String s3);

  void logText(String s1);

  void logFailure(String s1, String s2, String s3, String s4);

  void logEntry(int i, String s1, int i1, String s2, String s3, String s4, String s5, int i2);
}
