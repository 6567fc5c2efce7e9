package ZalnoRo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the ODBC handles before a session has its own: lines at or below the configured
 * level go to a file, or to the java.util.logging logger of that name.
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
}
