package ZalnoRo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The storage providers by storage type: the local file system, and the remote storages, whose
 * providers answer through an HttpResponseSink of the session and get the connection's settings
 * and OAuth token on their session (ProviderConfigurator.applySession).
 */
public class ProviderRegistry {
   /**
    * Makes the provider of a session.
    */
   public interface Factory {
      StorageProvider create(FileListingRequest session) throws CollectorException;
   }

   /**
    * Makes a remote provider that reads into the given sink.
    */
   interface RemoteFactory {
      StorageProvider create(FileListingRequest session, HttpResponseSink sink) throws CollectorException;
   }

   private static final ProviderRegistry instance = new ProviderRegistry();
   private final Map<StorageType, Factory> providers = new EnumMap<StorageType, Factory>(StorageType.class);

   private ProviderRegistry() {
      this.providers.put(StorageType.LOCAL_FILE, LocalFileProvider::new);
      this.register(StorageType.GOOGLE_CLOUD_STORAGE, remote(GoogleCloudStorage::new));
      this.register(StorageType.GOOGLE_DRIVE, remote(GoogleDriveStorage::new));
      this.register(StorageType.IBM_OBJECT_STORAGE, remote(IbmObjectStorage::new));
      this.register(StorageType.AZURE_BLOB, remote(AzureBlobStorage::new));
      this.register(StorageType.ABFS, remote(AzureDataLakeStorage::new));
      this.register(StorageType.ABFSS, remote(AzureDataLakeStorage::new));
      this.register(StorageType.DROPBOX, remote(DropboxStorage::new));
      this.register(StorageType.BOX, remote(BoxStorage::new));
      this.register(StorageType.SHARE_POINT, remote(SharePointStorage::new));
   }

   public static ProviderRegistry getInstance() {
      return instance;
   }

   public synchronized void register(StorageType type, Factory factory) {
      this.providers.put(type, factory);
   }

   private static Factory remote(RemoteFactory factory) {
      return session -> {
         ProviderConfigurator.applySession(session);
         HttpResponseSink sink = new HttpResponseSink(session);
         StorageProvider provider = factory.create(session, sink);
         sink.setAbortHandler(provider);
         return provider;
      };
   }

   public synchronized boolean serves(StorageType type) {
      return this.providers.containsKey(type);
   }

   /**
    * Whether a provider other than the local file system serves the URI.
    */
   public synchronized boolean supports(String uri, ConnectionParameters connection) {
      StorageType type = ConnectorFactory.getConnectionType(uri, connection);
      return type != StorageType.LOCAL_FILE && this.providers.containsKey(type);
   }

   public StorageProvider getProvider(FileListingRequest session) throws CollectorException {
      Factory factory;
      synchronized (this) {
         factory = this.providers.get(session.getProtocol());
      }
      if (factory == null) {
         throw ProviderConfigurator.unavailable(session.getProtocol());
      }
      return factory.create(session);
   }
}
