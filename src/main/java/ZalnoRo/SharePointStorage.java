package ZalnoRo;

import java.util.List;

/**
 * The document libraries of a SharePoint site as a storage (sp:// URIs, whose first segment
 * names the library; the site is StorageBaseURL): a folder's files and folders are
 * the library's items (GetListItems: FileLeafRef, FileRef, FSObjType, Modified), a file is read
 * by HTTP GET of its URL into the session's sink, and deleted as an item of its library
 * (UpdateListItemsOperation with its ID and FileRef).
 */
public class SharePointStorage implements StorageProvider {
   private final FileListingRequest session;
   private final HttpResponseSink sink;
   private final ActionContext context;
   private HttpCall call;

   public SharePointStorage(FileListingRequest session, HttpResponseSink sink) throws CollectorException {
      this.session = session;
      this.sink = sink;
      Event inputs = new Event();
      SharePointConnectionConfig.applyConnectionSettings(session.getRegistry(), inputs, session.getConnection());
      this.context = new ActionContext(session.getConnection(), "sp", inputs);
   }

   /**
    * The part of a lookup value ("12;#text") after its id.
    */
   private static String lookupText(String value) {
      return value == null ? null : value.substring(value.indexOf(";#") < 0 ? 0 : value.indexOf(";#") + 2);
   }

   private static String library(String path) {
      return path.replaceAll("^/+", "").split("/")[0];
   }

   /**
    * The library's items under the folder (a path "/Library/sub/"), as storage items of paths
    * "/Library/sub/name", each with its ID and FileRef.
    */
   private ItemList list(StorageItem folder, boolean all) throws CollectorException {
      String library = library(folder.getPath());
      String under = folder.getPath().replaceAll("^/+", "").substring(library.length()).replaceAll("^/+|/+$", "");
      Event inputs = new Event(this.context.getInputs());
      inputs.setValue("list", library);
      ItemList items = all ? new ItemList(null) : ConnectionStrings.buildFileFilter(this.session);
      for (Event row : new SharePointItemsOperation().getItems(this.context, inputs, "")) {
         String ref = lookupText(row.getValue("ows_FileRef"));
         int at = ref == null ? -1 : ("/" + ref).toLowerCase().indexOf("/" + library.toLowerCase() + "/");
         if (at < 0) {
            continue;
         }
         String relative = ("/" + ref).substring(at + library.length() + 2);
         String parent = relative.contains("/") ? relative.substring(0, relative.lastIndexOf('/')) : "";
         if (all || parent.equalsIgnoreCase(under)) {
            DateTimeValue modified = DateTimeValue.parse(row.getValue("ows_Modified"));
            StorageItem item = new StorageItem(StorageType.SHARE_POINT, "/" + library + "/" + relative, lookupText(row.getValue("ows_FileLeafRef")),
                  !"1".equals(lookupText(row.getValue("ows_FSObjType"))), modified == null ? -1L : modified.getTime());
            item.setProperty("id", row.getValue("ows_ID"));
            item.setProperty("fileref", ref);
            items.addItem(item);
         }
      }
      return items;
   }

   @Override
   public ItemList listObjects(StorageItem folder) throws CollectorException {
      return this.list(folder, false);
   }

   private StorageItem find(StorageItem item) throws CollectorException {
      for (StorageItem i : this.list(item, true)) {
         if (i.getPath().replaceAll("^/+", "").equalsIgnoreCase(item.getPath().replaceAll("^/+", ""))) {
            return i;
         }
      }
      return null;
   }

   @Override
   public void download(StorageItem file) throws CollectorException {
      ConnectorConfig web = new ConnectorConfig();
      SharePointUtils.applyConnectionSettings(this.context, web);
      this.call = web.newCall(web.getSiteUrl().replaceAll("/+$", "") + "/" + Strings.encodePath(file.getPath().replaceAll("^/+", "")));
      this.call.setResponseSink(this.sink);
      web.execute(this.call, "GET");
   }

   @Override
   public boolean exists(StorageItem item) {
      try {
         return this.find(item) != null;
      } catch (CollectorException e) {
         return false;
      }
   }

   /**
    * Deletes the file as an item of its library; false when there is none.
    */
   @Override
   public boolean deleteObject(StorageItem item) throws CollectorException {
      StorageItem found = this.find(item);
      if (found == null) {
         return false;
      }
      Event inputs = new Event(this.context.getInputs());
      inputs.setValue("list", library(item.getPath()));
      inputs.setValue("itemid", found.getProperty("id"));
      inputs.setValue("fileref", found.getProperty("fileref"));
      ActionContext delete = new ActionContext(this.session.getConnection(), "sp", inputs);
      new UpdateListItemsOperation().execute(delete);
      return true;
   }

   @Override
   public void closeAll() {
      if (this.call != null) {
         this.call.cancel();
      }
   }
}
