package ZalnoRo;

/**
 * The events of a remote storage's listing: a file, an entry with its details (isFolder
 * "folder" for a folder; times in milliseconds), a skipped entry and progress.
 */
interface RemoteListListener {
   void onFile(String store, String path, String name, long length);

   void onEntry(String store, String path, String name, long length, String mimeType, long modifiedTime, long createdTime, String isFolder, String checksum);

   void onSkip(String store, String path, String name, String message);

   void onProgress(int type, String item, long current, long count, String extra);
}
