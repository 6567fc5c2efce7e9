package ZalnoRo;

/**
 * An entry of a storage listing: a file or a folder, by its path in the storage, with the
 * attributes the listing gave it.
 */
public class StorageItem {
   private final StorageType type;
   private final String path;
   private final boolean file;
   private final Event attributes = new Event();

   public StorageItem(StorageType type, String path) {
      this(type, path, true);
   }

   public StorageItem(StorageType type, String path, boolean file) {
      this.type = type;
      this.path = path;
      this.file = file;
   }

   public StorageType getType() {
      return this.type;
   }

   public String getPath() {
      return this.path;
   }

   /**
    * The last segment of the path.
    */
   public String getName() {
      String p = this.path.endsWith("/") || this.path.endsWith(java.io.File.separator) ? this.path.substring(0, this.path.length() - 1) : this.path;
      int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf(java.io.File.separatorChar));
      return p.substring(slash + 1);
   }

   public boolean isFile() {
      return this.file;
   }

   public boolean isDirectory() {
      return !this.file;
   }

   /**
    * The attributes of the entry, such as its size and modification time.
    */
   public Event getInfo() {
      return this.attributes;
   }

   public String getAttribute(String name) {
      return this.attributes.getValue(name);
   }
}
