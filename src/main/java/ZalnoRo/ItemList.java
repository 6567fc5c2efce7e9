package ZalnoRo;

import java.util.ArrayList;

/**
 * The entries of a storage listing that pass its file filter: every folder, and the files with
 * an extension of the IncludeFiles list (CSV, TXT and TAB when it is empty).
 */
public class ItemList extends ArrayList<StorageItem> {
   private final String includeFiles;

   public ItemList(String includeFiles) {
      this.includeFiles = includeFiles;
   }

   @Override
   public boolean add(StorageItem item) {
      return (item.isFolder() || Strings.hasIncludedExtension(item.getName(), this.includeFiles)) && super.add(item);
   }

   public void addItem(StorageItem item) {
      this.add(item);
   }
}
