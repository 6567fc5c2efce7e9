package ZalnoRo;

import java.io.InputStream;

/**
 * The storage provider of Dropbox (dropbox://folder/file): lists a folder (list_folder and its
 * continuations, by DropboxRequest; its sub-folders' files too with IncludeSubdirectories), reads
 * a file (download into the sink) and uploads one (DropboxConcurrentUploader).
 */
class DropboxStorage implements StorageProvider {
   private final FileListingRequest session;
   private final HttpResponseSink sink;
   private HttpCall download;

   DropboxStorage(FileListingRequest session, HttpResponseSink sink) {
      this.session = session;
      this.sink = sink;
   }

   @Override
   public ItemList listObjects(StorageItem folder) throws CollectorException {
      ActionContext context = new ActionContext(this.session.getConnection(), "ListFolder", null);
      Strings.copySettings(this.session.getSettings(), context.getSettings(), true);
      context.getSettings().setValue("callingoperation", "list");
      String path = folder.getPath().replaceAll("/+$", "");
      JsonBuilder first = new JsonBuilder();
      first.put("/json/path", path.isEmpty() ? "" : "/" + path, JsonValueType.STRING);
      first.put("/json/recursive", String.valueOf(Strings.toBoolean(this.session.getSetting("IncludeSubdirectories"), false)), JsonValueType.BOOLEAN);
      String body = first.toString();
      String url = DropboxRequests.API_URL + "/2/files/list_folder";
      ItemList items = ConnectionStrings.buildFileFilter(this.session);
      do {
         DropboxRequest request = new DropboxRequest(context);
         request.configure(body, DropboxRequests.rebase(context.getSettings(), url));
         request.setHttpMethod("post");
         request.send();
         ExportRequest entries = new ExportRequest(context);
         entries.addPath(null, "/json/entries", true);
         entries.process(request.getResponseText());
         entries.finish();
         for (Event e : entries.getRows()) {
            String display = Strings.defaultIfEmpty(e.getValue("path_display"), e.getValue("path_lower"));
            String modified = e.getValue("server_modified");
            StorageItem item = new StorageItem(StorageType.DROPBOX, display.startsWith("/") ? display.substring(1) : display, e.getValue("name"), "file".equals(e.getValue(".tag")),
                  modified == null ? -1 : java.time.Instant.parse(modified).toEpochMilli());
            item.getInfo().setValue("Size", e.getValue("size"));
            item.setProperty("Id", e.getValue("id"));
            items.add(item);
         }
         JsonBuilder next = new JsonBuilder();
         next.put("/json/cursor", context.getSettings().getValue("rows@next"), JsonValueType.STRING);
         body = next.toString();
         url = DropboxRequests.API_URL + "/2/files/list_folder/continue";
      } while (Strings.toBoolean(context.getSettings().getValue("hasMore"), false));
      return items;
   }

   @Override
   public void download(StorageItem file) throws CollectorException {
      HttpRequest request = DropboxRequests.createRequest(this.session, false);
      request.setContentType(null);
      request.setUrl(DropboxRequests.rebase(this.session.getSettings(), DropboxRequests.CONTENT_URL) + "/2/files/download");
      JsonBuilder arg = new JsonBuilder();
      arg.put("/json/path", "/" + file.getPath(), JsonValueType.STRING);
      request.setHeader("Dropbox-API-Arg", arg.toString());
      this.download = new HttpCall(request);
      this.download.setResponseSink(this.sink);
      try {
         this.download.post();
      } finally {
         this.download.close();
      }
   }

   @Override
   public void upload(StorageItem target, InputStream in) throws CollectorException {
      new DropboxConcurrentUploader(this.session).upload("/" + target.getPath(), in);
   }

   @Override
   public void closeAll() {
      this.sink.abort();
      if (this.download != null) {
         this.download.cancel();
      }
   }

   @Override
   public void release() {
      this.sink.close();
   }
}
