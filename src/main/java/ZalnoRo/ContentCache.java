package ZalnoRo;

import java.io.File;

/**
 * The folder a body may be kept in, handed to a ContentBody with its settings.
 */
public class ContentCache {
   private final File folder;

   public ContentCache(File folder) {
      this.folder = folder;
   }

   public File getFolder() {
      return folder;
   }
}
