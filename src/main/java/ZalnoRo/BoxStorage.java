package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage provider of Box (box://folder/file, by folder names from the root folder "0"):
 * lists a folder (its sub-folders' files too with IncludeSubdirectories) by BoxRequestHandler's
 * paged GETs of the folder's items, and reads a file's content (following its redirect to the
 * download) into the sink. The BoxAPIURL setting replaces https://api.box.com.
 */
class BoxStorage implements StorageProvider {
   private final FileListingRequest session;
   private final HttpResponseSink sink;
   private final String api;
   private HttpCall download;

   BoxStorage(FileListingRequest session, HttpResponseSink sink) throws CollectorException {
      this.session = session;
      this.sink = sink;
      String url = Strings.defaultIfEmpty(session.getSetting("BoxAPIURL"), "https://api.box.com");
      this.api = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
   }

   /**
    * The items of a folder, all pages (the rows@next of a page's last row, "|url|count", asks for
    * the next).
    */
   private List<Event> items(String folderId) throws CollectorException {
      List<Event> all = new ArrayList<Event>();
      String url = this.api + "/2.0/folders/" + folderId + "/items?fields=id,type,name,size,modified_at,created_at&limit=1000&offset=0";
      String soFar = "0";
      while (url != null) {
         ActionContext context = new ActionContext(this.session.getConnection(), "BoxFolderItems", null);
         context.getSettings().setValue("url", url);
         context.getSettings().setValue("requesttype", "GET");
         context.getSettings().setValue("accesstoken", this.session.getSetting("token"));
         context.getSettings().setValue("repeatElementXpath", "/json/entries");
         context.getSettings().setValue("resultsSoFar", soFar);
         new BoxRequestHandler().execute(context);
         all.addAll(context.getOutput());
         String next = context.getOutput().isEmpty() ? null : context.getOutput().get(context.getOutput().size() - 1).getValue("rows@next");
         url = next == null ? null : next.split("\\|")[1];
         soFar = next == null ? soFar : next.split("\\|")[2];
      }
      return all;
   }

   /**
    * The id of the item at the path; the root folder's for "".
    */
   private String idOf(String path) throws CollectorException {
      String id = "0";
      for (String name : Strings.splitPath(path, true, '/')) {
         String found = null;
         for (Event item : this.items(id)) {
            if (name.equals(item.getValue("name"))) {
               found = item.getValue("id");
            }
         }
         if (found == null) {
            throw new NotFoundException("[Box] The item [" + path + "] was not found.");
         }
         id = found;
      }
      return id;
   }

   @Override
   public ItemList listObjects(StorageItem folder) throws CollectorException {
      ItemList result = ConnectionStrings.buildFileFilter(this.session);
      String path = folder.getPath().replaceAll("/+$", "");
      this.addItems(this.idOf(path), path, result, Strings.toBoolean(this.session.getSetting("IncludeSubdirectories"), false));
      return result;
   }

   private void addItems(String folderId, String path, ItemList result, boolean recursive) throws CollectorException {
      for (Event e : this.items(folderId)) {
         String itemPath = path.isEmpty() ? e.getValue("name") : path + "/" + e.getValue("name");
         boolean file = "file".equals(e.getValue("type"));
         StorageItem item = new StorageItem(StorageType.BOX, itemPath, e.getValue("name"), file, millis(e.getValue("modified_at")), millis(e.getValue("created_at")));
         item.setProperty("Id", e.getValue("id"));
         item.getInfo().setValue("Size", e.getValue("size"));
         result.add(item);
         if (!file && recursive) {
            this.addItems(e.getValue("id"), itemPath, result, true);
         }
      }
   }

   private static long millis(String time) {
      return Strings.isNullOrEmpty(time) ? -1 : java.time.OffsetDateTime.parse(time).toInstant().toEpochMilli();
   }

   @Override
   public void download(StorageItem file) throws CollectorException {
      HttpRequest request = new HttpRequest(this.session.getSettings());
      request.setUrl(this.api + "/2.0/files/" + this.idOf(file.getPath()) + "/content");
      request.setAuthorization("Bearer " + this.session.getSetting("token"));
      request.setFollowRedirects(true);
      this.download = new HttpCall(request);
      this.download.setResponseSink(this.sink);
      try {
         this.download.sendGet();
      } finally {
         this.download.close();
      }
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
