package ZalnoRo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of a session: lines go to the file the Logfile property names when their level is at
 * most the Verbosity property (1 by default).
 */
public class ConnectionInfo implements ExportContext {
   private final String file;
   private final int verbosity;

   public ConnectionInfo(String file, int verbosity) {
      this.file = file;
      this.verbosity = verbosity;
   }

   public void log(int level, String module, String message) {
      if (Strings.isNullOrEmpty(this.file) || level > this.verbosity) {
         return;
      }
      synchronized (ConnectionInfo.class) {
         try (PrintWriter out = new PrintWriter(new FileWriter(this.file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + level + "\t" + Strings.defaultIfEmpty(module, "") + "\t" + message);
         } catch (Exception e) {
            // A log that cannot be written must not stop the command.
         }
      }
   }

   public void log(int level, String module, Exception error) {
      this.log(level, module, String.valueOf(error));
   }

   /**
    * A message whose {0}, {1}, ... are the arguments, logged under the module, else the category.
    */
   public void log(int level, String module, String format, String[] args, String category, String subcategory) {
      String message = format;
      for (int i = 0; i < args.length; i++) {
         message = message.replace("{" + i + "}", String.valueOf(args[i]));
      }
      this.log(level, Strings.isNullOrEmpty(module) ? category : module, message);
   }

   /**
    * Logs bytes as text (ISO-8859-1, so that every byte shows).
    */
   public void logBytes(int level, String module, byte[] data, int offset, int length) {
      this.log(level, module, new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1));
   }

   /**
    * A message whose {0}, {1}, ... are the arguments.
    */
   public void log(int level, String format, String[] args) {
      this.log(level, null, format, args, null, null);
   }
}
