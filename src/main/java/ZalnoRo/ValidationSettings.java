package ZalnoRo;

/**
 * What a ValidationRecorder writes into a playback data file: the file, the line break, which
 * parts of an exchange it records and checks (each a directive of the record's first line), the
 * parts it skips, and the exchange at hand (headers, request lines, response body).
 */
public class ValidationSettings {
   /** The data file the records are appended to. */
   public String logFile;
   /** The line break of the file; headers and bodies are written with it. */
   public String lineBreak = "\r\n";

   public boolean validateHttpMethod;
   public boolean checkRequestHeaders;
   public boolean validateRequestLines;
   public boolean validateStatus;
   public boolean validateResponseHeaders;
   public boolean validateResponseLines;
   public boolean validateRequestHeaders;
   public boolean validateUrl;
   public boolean ignoreOrder;
   public boolean caseInsensitive;
   public boolean resetConnection;
   /** Whether an interrupted exchange is marked as such. */
   public boolean interruptFlag;
   /** Whether the request lines or response body are written as base64. */
   public boolean encodeRequest;
   public boolean encodeResponse;
   /** Whether the request's or the response's blocks are left out of the record. */
   public Boolean requestSkipped;
   public Boolean responseSkipped;

   /** Comma-separated names that playback leaves out of the comparison. */
   public String skipUrlParameters;
   public String skipRequestElements;
   public String skipHeaders;

   /** The exchange at hand. */
   public String requestHeaders;
   public String responseHeaders;
   public String requestLines;
   public BodyBuffer body = new BodyBuffer("");
}
