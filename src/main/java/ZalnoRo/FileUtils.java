package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes the files that operations produce.
 */
public class FileUtils {
   /**
    * Writes the text to the file, as UTF-8. A relative path is taken in the folder of the Location
    * property; mode 2 replaces an existing file, any other mode keeps it and fails; append adds at
    * its end.
    */
   public static void writeFile(ActionContext context, String text, String fileName, int mode, boolean append) throws CollectorException {
      File file = new File(LocalPathUtils.toLocalPath(fileName));
      String location = context.getConnection().getString("Location");
      if (!file.isAbsolute() && !Strings.isNullOrEmpty(location)) {
         file = new File(location, fileName);
      }
      if (file.exists() && mode != 2 && !append) {
         throw new CollectorException("300", "The file [" + file + "] already exists.");
      }
      try {
         if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
         }
         byte[] bytes = Strings.toBytes(text);
         if (append) {
            Files.write(file.toPath(), bytes, java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
         } else {
            Files.write(file.toPath(), bytes);
         }
      } catch (IOException e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
   }
}
