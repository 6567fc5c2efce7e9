package ZalnoRo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes the lines of an HTTP exchange to a log file: messages, and the result of a request's
 * sign-in with the custom headers it sent.
 */
public class LogWriter {
   /**
    * The custom headers the session sends (its CustomHeaders setting, one "Name: value" a line).
    */
   public static ArrayList<String> getHeaders(FileListingRequest request) throws ConfigException {
      ArrayList<String> headers = new ArrayList<String>();
      for (String line : Strings.defaultIfEmpty(request.getSetting("CustomHeaders"), "").split("\r?\n")) {
         if (!line.trim().isEmpty()) {
            headers.add(line.trim());
         }
      }
      return headers;
   }

   public static void write(String logFile, int level, String message) {
      synchronized (LogWriter.class) {
         try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + level + "\tHTTP\t" + message);
         } catch (Exception e) {
            // a log that cannot be written must not stop the transfer
         }
      }
   }

   /**
    * Logs the sign-in result of the session's request: its URI, the result, the workstation and
    * domain, and the custom headers.
    */
   public static void writeRequest(FileListingRequest request, ArrayList<String> headers, String logFile, int result, String workstation, String domain) {
      write(logFile, 2, "Authentication of [" + request.getUri() + "]: result " + result + (Strings.isNullOrEmpty(domain) ? "" : ", domain " + domain)
            + (Strings.isNullOrEmpty(workstation) ? "" : ", workstation " + workstation) + (headers.isEmpty() ? "" : ", headers " + headers));
   }
}
