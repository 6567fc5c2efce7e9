package ZalnoRo;

import java.io.File;

/**
 * File path helpers.
 */
class PathUtils {
   /** The name under the directory; an empty directory leaves the name as it is. */
   static String combine(String dir, String name) {
      if (dir == null || dir.isEmpty()) return name;
      return new File(dir, name).getPath();
   }
}
