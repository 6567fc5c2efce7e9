package ZalnoRo;

import java.io.File;
import java.nio.file.Paths;

/**
 * File path helpers.
 */
class PathUtils {
   /** The name under the directory; an empty directory leaves the name as it is. */
   static String combine(String dir, String name) {
      if (dir == null || dir.isEmpty()) return name;
      return new File(dir, name).getPath();
   }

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
