package ZalnoRo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the ODBC handles before a session has its own: lines at or below the configured
 * level go to a file, or to the java.util.logging logger of that name. Its static members write
 * the lines of an HTTP exchange to a log file: messages, and the result of a request's sign-in
 * with the names of the custom headers it sent.
 */
public class LogWriter implements ExportContext {
   private final String name;
   private final String file;
   private final int flags;
   private final int level;

   public LogWriter(String name, String file, int flags, int level) {
      this.name = name;
      this.file = file;
      this.flags = flags;
      this.level = level;
   }

   @Override
   public void log(int level, String source, String message) {
      if (level > this.level && level != OdbcHandle.LOG_ALWAYS) {
         return;
      }
      String line = (Strings.isNullOrEmpty(source) ? "" : source + ": ") + message;
      if ((this.flags & 1) != 0) {
         line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + level + "\t" + line;
      }
      if (Strings.isNullOrEmpty(this.file)) {
         Logger.getLogger(this.name).log(level <= OdbcHandle.LOG_ERROR ? Level.INFO : Level.FINE, line);
         return;
      }
      synchronized (LogWriter.class) {
         try (PrintWriter out = new PrintWriter(new FileWriter(this.file, true))) {
            out.println(line);
         } catch (Exception e) {
            // A log that cannot be written must not fail the ODBC call.
         }
      }
   }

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
    * domain, and the names of the custom headers.
    */
   public static void writeRequest(FileListingRequest request, ArrayList<String> headers, String logFile, int result, String workstation, String domain) {
      write(logFile, 2, "Authentication of [" + request.getUri() + "]: result " + result + (Strings.isNullOrEmpty(domain) ? "" : ", domain " + domain)
            + (Strings.isNullOrEmpty(workstation) ? "" : ", workstation " + workstation) + (headers.isEmpty() ? "" : ", headers " + headerNames(headers)));
   }

   private static ArrayList<String> headerNames(ArrayList<String> headers) {
      ArrayList<String> names = new ArrayList<String>();
      for (String header : headers) {
         int colon = header.indexOf(':');
         if (colon >= 0) {
            names.add(header.substring(0, colon).trim());
         }
      }
      return names;
   }
}
