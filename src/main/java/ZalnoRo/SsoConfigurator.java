package ZalnoRo;

/**
 * Single sign-on settings of a storage session; no sign-on service is available so far.
 */
public class SsoConfigurator {
   public static void configure(ConnectionParameters connection, Event event) throws CollectorException {
      throw ProviderConfigurator.unavailable(StorageType.SHARE_POINT);
   }
}
