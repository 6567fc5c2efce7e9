package ZalnoRo;

import java.io.IOException;

/**
 * The local files an operation reads: a file's name from its path.
 */
public class FileService {
   public String getFileName(String path) throws IOException {
      return Strings.getFileName(path);
   }
}
