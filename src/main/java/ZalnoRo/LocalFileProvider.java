package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The storage provider of the local file system.
 */
public class LocalFileProvider implements StorageProvider {
   private final FileListingRequest session;
   private volatile boolean cancelled;

   public LocalFileProvider(FileListingRequest session) {
      this.session = session;
   }

   @Override
   public ArrayList<StorageItem> listItems(StorageItem folder) throws IOException {
      File dir = new File(LocalPathUtils.toLocalPath(folder.getPath()));
      File[] children = dir.listFiles();
      if (children == null) {
         throw new IOException("The folder [" + folder.getPath() + "] could not be listed.");
      }
      Arrays.sort(children);
      String include = null;
      try {
         include = this.session.getSetting("IncludeFiles");
      } catch (CollectorException e) {
         include = null;
      }
      ArrayList<StorageItem> items = new ArrayList<StorageItem>();
      for (File child : children) {
         if (child.isDirectory() || Strings.hasIncludedExtension(child.getName(), include)) {
            StorageItem item = new StorageItem(StorageType.LOCAL_FILE, child.getPath(), child.isFile());
            item.getInfo().setValue("Size", String.valueOf(child.length()));
            item.getInfo().setValue("LastModified", String.valueOf(child.lastModified()));
            items.add(item);
         }
      }
      return items;
   }

   @Override
   public void read(StorageItem file) throws IOException {
      this.cancelled = false;
      File f = new File(LocalPathUtils.toLocalPath(file.getPath()));
      InputSource cached = this.session.getCachedStream();
      if (cached != null) {
         byte[] data = Files.readAllBytes(f.toPath());
         cached.write(data, 0, data.length);
         return;
      }
      RequestHandler handler = this.session.getHandler();
      if (handler == null) {
         throw new IOException("Nothing receives the content of [" + file.getPath() + "].");
      }
      try (Reader reader = new InputStreamReader(Files.newInputStream(f.toPath()), Charset.forName(this.session.getCharset()))) {
         char[] buffer = new char[8192];
         int n;
         while (!this.cancelled && (n = reader.read(buffer)) > 0) {
            handler.write(buffer, 0, n);
         }
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new IOException(e.getMessage(), e);
      }
   }

   @Override
   public void cancel() {
      this.cancelled = true;
   }

   @Override
   public void close() {
      this.cancelled = true;
   }
}
