package ZalnoRo;

import java.io.File;

/**
 * A connection to the storage of a session's URI for a probe: list its folder and open a file
 * of it.
 */
public class FileConnection {
   private final ActionContext context;
   private final Event settings;
   private StorageProvider provider;

   public FileConnection(ActionContext context, Event settings) {
      this.context = context;
      this.settings = settings;
   }

   /**
    * Sets a property of the session.
    */
   public void setProperty(String name, String value) {
      this.context.getConnection().setProperty(name, value);
   }

   public String getUri() throws CollectorException {
      return UriResolver.resolveUriValue(this.context.getConnection(), this.settings);
   }

   /**
    * The folder of the URI: itself, or the folder of the file it names.
    */
   public String getFolder() throws CollectorException {
      String path = LocalPathUtils.toLocalPath(this.getUri());
      return new File(path).isDirectory() ? path : Strings.defaultIfEmpty(new File(path).getParent(), ".");
   }

   /**
    * The extensions of the files taken as tables (IncludeFiles).
    */
   public String getFilter() {
      return Strings.defaultIfEmpty(this.settings.getValue("IncludeFiles"), "CSV,TXT,TAB");
   }

   public StorageItem[] listEntries(String folder, String filter, Object options) throws Exception {
      Event listing = new Event(this.settings);
      listing.setValue("URI", folder);
      listing.setValue("IncludeFiles", filter);
      FileListingRequest session = new FileListingRequest(this.context, listing);
      this.provider = ProviderRegistry.getInstance().getProvider(session);
      return this.provider.listItems(new StorageItem(session.getProtocol(), session.getPath(), false)).toArray(new StorageItem[0]);
   }

   /**
    * Opens the file and reads its first byte.
    */
   public void open(String name, String path, Event info) throws Exception {
      InputSource in = StreamFactory.open(path, false);
      try {
         in.read(new byte[1]);
      } finally {
         in.close();
      }
   }

   public void close() {
      if (this.provider != null) {
         this.provider.close();
      }
   }
}
