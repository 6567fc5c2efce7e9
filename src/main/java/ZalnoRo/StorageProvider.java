package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Access to one storage for a session (FileListingRequest): list a folder, read a file into the
 * session's handler or cached stream, copy, move, delete and upload, and stop or close.
 * The remote providers name these steps in their own ways (listObjects or readFile for the
 * listing; download, open or sendObjectRequest for the read; closeAll or close to stop;
 * release or dispose to close...): each name falls back on the next one of its step, so a
 * provider implements the one it names.
 */
public interface StorageProvider {
   /**
    * The files and folders in the folder the item names; files only with the extensions of the
    * session's IncludeFiles setting.
    */
   default ArrayList<StorageItem> listItems(StorageItem folder) throws IOException {
      try {
         return this.listObjects(folder);
      } catch (CollectorException e) {
         throw new IOException(e.getMessage(), e);
      }
   }

   default ItemList listObjects(StorageItem folder) throws CollectorException {
      return this.readFile(folder);
   }

   default ItemList readFile(StorageItem folder) throws CollectorException {
      throw new SourceRuntimeException("The 'LIST' operation is not supported for this storage.");
   }

   default Iterable<StorageItem> listEntries(StorageItem folder) throws CollectorException {
      try {
         return this.listItems(folder);
      } catch (IOException e) {
         throw new CollectorException("Storage", e.getMessage(), e);
      }
   }

   /**
    * Reads the file: its bytes go to the session's cached stream when it has one, else its text,
    * decoded with the session's charset, goes to the session's handler.
    */
   default void read(StorageItem file) throws IOException {
      try {
         this.download(file);
      } catch (CollectorException e) {
         throw new IOException(e.getMessage(), e);
      }
   }

   default void download(StorageItem file) throws CollectorException {
      this.open(file);
   }

   default void open(StorageItem file) throws CollectorException {
      this.sendObjectRequest(file);
   }

   default void sendObjectRequest(StorageItem file) throws CollectorException {
      throw new SourceRuntimeException("The 'READ' operation is not supported for this storage.");
   }

   /**
    * Whether the file or folder exists.
    */
   default boolean exists(StorageItem item) {
      throw new SourceRuntimeException("The 'EXISTS' operation is not supported for this storage.");
   }

   /**
    * Copies the file to the target: into it when the target is a folder, else as that file.
    */
   default void copy(StorageItem source, StorageItem target) throws CollectorException {
      this.copyObject(source, target);
   }

   default void copyObject(StorageItem source, StorageItem target) throws CollectorException {
      throw new SourceRuntimeException("The 'COPY' operation is not supported for this storage.");
   }

   /**
    * Moves the file to the target: into it when the target is a folder, else as that file.
    */
   default void move(StorageItem source, StorageItem target) throws CollectorException {
      this.moveObject(source, target);
   }

   default void moveObject(StorageItem source, StorageItem target) throws CollectorException {
      throw new SourceRuntimeException("The 'MOVE' operation is not supported for this storage.");
   }

   /**
    * Deletes the file; false when there was none.
    */
   default boolean delete(StorageItem item) throws CollectorException {
      return this.deleteObject(item);
   }

   default boolean deleteObject(StorageItem item) throws CollectorException {
      throw new SourceRuntimeException("The 'DELETE' operation is not supported for this storage.");
   }

   /**
    * Writes the stream as the file the item names.
    */
   default void upload(StorageItem target, InputStream in) throws CollectorException {
      this.uploadObject(target, in);
   }

   default void uploadObject(StorageItem target, InputStream in) throws CollectorException {
      throw new SourceRuntimeException("The 'UPLOAD' operation is not supported for this storage.");
   }

   /**
    * Stops a read that is under way; the read returns after the chunk at hand.
    */
   default void cancel() {
      this.closeAll();
   }

   default void closeAll() {
      this.close();
   }

   /**
    * Ends the work of the provider: what it holds open is let go.
    */
   default void close() {
      this.release();
   }

   default void release() {
      this.dispose();
   }

   /**
    * Lets go of what the provider holds; a provider that holds nothing open has nothing to do.
    */
   default void dispose() {
   }
}
