package ZalnoRo;

import java.nio.file.Paths;

/**
 * File path helpers.
 */
class PathUtils {
   /**
    * The path with "." and ".." steps taken out and / as separator.
    */
   public static String normalize(String path) {
      return Paths.get(path).normalize().toString().replace('\\', '/');
   }

   /**
    * The path made absolute against the working directory.
    */
   public static String resolve(String path) {
      return Paths.get(path).toAbsolutePath().toString();
   }
}
