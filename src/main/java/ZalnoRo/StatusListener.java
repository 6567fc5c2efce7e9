/*
 * Logging contract extending DataSink that accepts messages with severity and code, plain text,
 * codes, levels and timing figures.
 */
package ZalnoRo;

public interface StatusListener extends DataSink {
  
  public void logMessage(String mesage, int severity, String code);
  
  public void logText(String text);
  
  public void logCode(int code, String mesage);
  
  public void logLevel(int level);
  
  public void logTiming(int sumAll, long average, int minOrMax);
  
  public void setLevel(int level);
  
  public void setSeverity(int severity, String mesage);
  
}
