package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * The temp and log files of a message sender: temp files go to the current folder (the system's
 * temp folder, or the log file's); log lines are appended to the log file's name plus an
 * extension (.log, .err).
 */
public class TempFiles {
   private final String prefix;
   private String logFile = "";
   private File folder = new File(System.getProperty("java.io.tmpdir"));
   private boolean keep;

   public TempFiles(String prefix) {
      this.prefix = prefix;
   }

   public String getLogFile() {
      return this.logFile;
   }

   public void setLogFile(String logFile) {
      this.logFile = logFile == null ? "" : logFile;
   }

   public boolean hasLogDirectory() {
      return !this.logFile.isEmpty();
   }

   public void useLogDirectory() {
      this.folder = new File(this.logFile).getAbsoluteFile().getParentFile();
   }

   public void useTempDirectory() {
      this.folder = new File(System.getProperty("java.io.tmpdir"));
   }

   public boolean keepTempFiles() {
      return this.keep;
   }

   public void setKeepTempFiles(boolean keep) {
      this.keep = keep;
   }

   /**
    * Makes a new empty file with the extension in the current folder and gives its path.
    */
   public String createTempFile(String extension) throws CodedException {
      try {
         return File.createTempFile(this.prefix, extension, this.folder).getPath();
      } catch (IOException e) {
         throw new CodedException(e, 907, "Could not create a temporary file in " + this.folder + ": " + e.getMessage());
      }
   }

   /**
    * Appends the text to the log file's name plus the extension; with no log file, nothing is
    * written.
    */
   public void appendToFile(String extension, String text) throws CodedException {
      if (!this.hasLogDirectory()) {
         return;
      }
      try {
         Files.writeString(Path.of(this.logFile + extension), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      } catch (IOException e) {
         throw new CodedException(e, 908, "Could not write the log file " + this.logFile + extension + ": " + e.getMessage());
      }
   }
}
