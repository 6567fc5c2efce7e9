package ZalnoRo;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The storage providers by storage type; the local file system is always there.
 */
public class ProviderRegistry {
   private static final ProviderRegistry instance = new ProviderRegistry();
   private final Map<StorageType, Function<FileListingRequest, StorageProvider>> providers = new EnumMap<StorageType, Function<FileListingRequest, StorageProvider>>(StorageType.class);

   private ProviderRegistry() {
      this.providers.put(StorageType.LOCAL_FILE, LocalFileProvider::new);
   }

   public static ProviderRegistry getInstance() {
      return instance;
   }

   public synchronized void register(StorageType type, Function<FileListingRequest, StorageProvider> factory) {
      this.providers.put(type, factory);
   }

   /**
    * Whether a provider other than the local file system serves the URI.
    */
   public synchronized boolean supports(String uri, ConnectionParameters connection) {
      StorageType type = ConnectorFactory.getConnectionType(uri, connection);
      return type != StorageType.LOCAL_FILE && this.providers.containsKey(type);
   }

   public synchronized StorageProvider getProvider(FileListingRequest session) throws CollectorException {
      Function<FileListingRequest, StorageProvider> factory = this.providers.get(session.getProtocol());
      if (factory == null) {
         throw new CollectorException("Connection", "The storage type [" + session.getProtocol() + "] is not available.");
      }
      return factory.apply(session);
   }
}
