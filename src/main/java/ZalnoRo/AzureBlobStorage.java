package ZalnoRo;

import java.util.List;

/**
 * The storage provider of Azure Blob storage (azureblob://container/folder/file): lists a folder
 * level of the container and reads blobs through an AzureBlobConnection of the session. The
 * AzureBlobURL setting replaces the service URL (https://account.blob.core.windows.net).
 */
class AzureBlobStorage implements StorageProvider {
   private final FileListingRequest session;
   private final HttpResponseSink sink;
   private final AzureBlobConnection client;

   AzureBlobStorage(FileListingRequest session, HttpResponseSink sink) throws CollectorException {
      this.session = session;
      this.sink = sink;
      this.client = new AzureBlobConnection(session);
      if (!Strings.isNullOrEmpty(session.getSetting("AzureBlobURL"))) {
         this.client.setConfig("BlobServiceURL=" + session.getSetting("AzureBlobURL"));
      }
   }

   @Override
   public ItemList listObjects(StorageItem folder) throws CollectorException {
      String[] parts = split(folder.getPath());
      String prefix = parts[1].isEmpty() || parts[1].endsWith("/") ? parts[1] : parts[1] + "/";
      ItemList items = ConnectionStrings.buildFileFilter(this.session);
      List<Event> entries = this.client.listBlobs(parts[0], prefix);
      for (Event e : entries) {
         String name = e.getValue("Name");
         boolean folderEntry = Boolean.parseBoolean(e.getValue("IsFolder"));
         String path = parts[0] + "/" + (folderEntry ? name.substring(0, name.length() - 1) : name);
         StorageItem item = new StorageItem(StorageType.AZURE_BLOB, path, null, !folderEntry, millis(e.getValue("Last-Modified")), millis(e.getValue("Creation-Time")));
         if (e.getValue("Content-Length") != null) {
            item.getInfo().setValue("Size", e.getValue("Content-Length"));
         }
         items.add(item);
      }
      return items;
   }

   @Override
   public void download(StorageItem file) throws CollectorException {
      String[] parts = split(file.getPath());
      this.client.getBlob(parts[0], parts[1], this.sink);
   }

   @Override
   public void closeAll() {
      this.sink.abort();
   }

   @Override
   public void release() {
      this.sink.close();
   }

   private static long millis(String value) {
      return value == null ? -1 : Long.parseLong(value);
   }

   /**
    * The container (the first segment) and the rest of a path.
    */
   private static String[] split(String path) {
      String p = path.startsWith("/") ? path.substring(1) : path;
      int slash = p.indexOf('/');
      return slash < 0 ? new String[] {p, ""} : new String[] {p.substring(0, slash), p.substring(slash + 1)};
   }
}
