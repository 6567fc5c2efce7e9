package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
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
            item.getInfo().setValue("CreatedAt", String.valueOf(Files.readAttributes(child.toPath(), BasicFileAttributes.class).creationTime().toMillis()));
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
   public void copy(StorageItem source, StorageItem target) throws CollectorException {
      this.transfer(source, target, false);
   }

   @Override
   public void move(StorageItem source, StorageItem target) throws CollectorException {
      this.transfer(source, target, true);
   }

   private void transfer(StorageItem source, StorageItem target, boolean move) throws CollectorException {
      Path from = Paths.get(LocalPathUtils.toLocalPath(source.getPath()));
      Path to = Paths.get(LocalPathUtils.toLocalPath(target.getPath()));
      if (target.isDirectory() || Files.isDirectory(to)) {
         to = to.resolve(from.getFileName());
      }
      try {
         if (move) {
            Files.move(from, to);
         } else {
            Files.copy(from, to);
         }
      } catch (IOException e) {
         throw new CollectorException("Storage", "The file [" + from + "] could not be " + (move ? "moved" : "copied") + " to [" + to + "]: " + e);
      }
   }

   @Override
   public boolean delete(StorageItem item) throws CollectorException {
      try {
         return Files.deleteIfExists(Paths.get(LocalPathUtils.toLocalPath(item.getPath())));
      } catch (IOException e) {
         throw new CollectorException("Storage", "The file [" + item.getPath() + "] could not be deleted: " + e);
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
