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
   private String name;

   public StorageItem(StorageType type, String path) {
      this(type, path, true);
   }

   public StorageItem(StorageType type, String path, boolean file) {
      this.type = type;
      this.path = path;
      this.file = file;
   }

   /**
    * An entry of this name (null: the last segment of the path).
    */
   public StorageItem(StorageType type, String path, String name, boolean file) {
      this(type, path, file);
      this.name = name;
   }

   /**
    * An entry with its time of change in milliseconds (-1: unknown).
    */
   public StorageItem(StorageType type, String path, String name, boolean file, long modified) {
      this(type, path, name, file);
      if (modified >= 0) {
         this.attributes.setValue("LastModified", String.valueOf(modified));
      }
   }

   /**
    * An entry with its times of change and creation in milliseconds (-1: unknown).
    */
   public StorageItem(StorageType type, String path, String name, boolean file, long modified, long created) {
      this(type, path, name, file, modified);
      if (created >= 0) {
         this.attributes.setValue("CreatedAt", String.valueOf(created));
      }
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
      if (this.name != null || this.path == null) {
         return this.name;
      }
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

   public boolean isFolder() {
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

   public String getProperty(String name) {
      return this.attributes.getValue(name);
   }

   public void setProperty(String name, String value) {
      this.attributes.setValue(name, value);
   }
}
