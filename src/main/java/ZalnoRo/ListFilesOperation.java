package ZalnoRo;

import java.io.IOException;

/**
 * The csvproviderListFiles operation of the ListFiles procedure: the files in the folder of the
 * connection's URI whose names match the Mask input (all when it is empty), with their times of
 * change and creation in milliseconds, -1 where the storage has none.
 */
public class ListFilesOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      FileListingRequest folder = FileOperations.folderSession(context);
      folder.setSetting("IncludeFiles", "*");
      String mask = Strings.defaultIfEmpty(context.getValue("Mask"), "*");
      StorageProvider provider = ProviderRegistry.getInstance().getProvider(folder);
      try {
         for (StorageItem item : provider.listItems(new StorageItem(folder.getProtocol(), folder.getPath(), false))) {
            if (item.isFile() && Strings.matchesWildcard(mask, item.getName())) {
               Event row = new Event();
               row.setValue("FileName", item.getName());
               row.setValue("LastModified", Strings.defaultIfEmpty(item.getAttribute("LastModified"), "-1"));
               row.setValue("CreatedAt", Strings.defaultIfEmpty(item.getAttribute("CreatedAt"), "-1"));
               context.push(row);
            }
         }
      } catch (IOException e) {
         throw new CollectorException("Storage", e.getMessage(), e);
      } finally {
         provider.close();
      }
   }
}
