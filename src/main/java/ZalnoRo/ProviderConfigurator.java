package ZalnoRo;

/**
 * Puts the connection settings that a storage provider reads into the event of a storage
 * session. Only the local file system is served so far: the remote storages refuse until their
 * providers are registered.
 */
public class ProviderConfigurator {
   private static final String[] COMMON = {"ConnectionType", "Charset", "Timeout"};

   /**
    * The settings every provider reads; values already on the event stay.
    */
   public static void configure(Event event, ConnectionParameters connection) {
      for (String name : COMMON) {
         if (Strings.isNullOrEmpty(event.getValue(name)) && !Strings.isNullOrEmpty(connection.getParameter(name))) {
            event.setValue(name, connection.getParameter(name));
         }
      }
   }

   public static void configureBox(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.BOX);
   }

   public static void configureDropbox(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.DROPBOX);
   }

   public static void configureGoogleDrive(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.GOOGLE_DRIVE);
   }

   public static void configureS3(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.AMAZON_S3);
   }

   public static void configureObjectStorage(ActionContext context, Event event, ConnectionParameters connection, StorageType type) throws CollectorException {
      throw unavailable(type);
   }

   public static void configureAzureBlob(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.AZURE_BLOB);
   }

   public static void configureAbfs(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.ABFS);
   }

   public static void configureAdl(ActionContext context, Event event) throws CollectorException {
      throw unavailable(StorageType.ADL);
   }

   public static void configureOneDrive(ActionContext context, Event event) throws CollectorException {
      throw unavailable(StorageType.ONE_DRIVE);
   }

   public static void configureGcs(ActionContext context, Event event) throws CollectorException {
      throw unavailable(StorageType.GOOGLE_CLOUD_STORAGE);
   }

   /**
    * The error of a storage whose provider is not registered.
    */
   static CollectorException unavailable(StorageType type) {
      return new CollectorException("Connection", "The storage type [" + type + "] is not available.");
   }
}
