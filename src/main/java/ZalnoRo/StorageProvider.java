package ZalnoRo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Access to one storage for a session (FileListingRequest): list a folder, read a file into the
 * session's handler or cached stream, and close.
 */
public interface StorageProvider {
   /**
    * The files and folders directly in the folder the item names; files only with the
    * extensions of the session's IncludeFiles setting.
    */
   ArrayList<StorageItem> listItems(StorageItem folder) throws IOException;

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
   void read(StorageItem file) throws IOException;

   /**
    * Copies the file to the target: into it when the target is a folder, else as that file.
    */
   default void copy(StorageItem source, StorageItem target) throws CollectorException {
      throw new SourceRuntimeException("The 'COPY' operation is not supported for this storage.");
   }

   /**
    * Moves the file to the target: into it when the target is a folder, else as that file.
    */
   default void move(StorageItem source, StorageItem target) throws CollectorException {
      throw new SourceRuntimeException("The 'MOVE' operation is not supported for this storage.");
   }

   /**
    * Deletes the file; false when there was none.
    */
   default boolean delete(StorageItem item) throws CollectorException {
      throw new SourceRuntimeException("The 'DELETE' operation is not supported for this storage.");
   }

   /**
    * Stops a read that is under way; the read returns after the chunk at hand.
    */
   void cancel();

   void close();
}
