package ZalnoRo;

/**
 * The sign-in of a SharePoint storage session; SharePoint is not available so far.
 */
public class SharepointLogin {
   public static void applyPersistedCookies(ActionContext context, Event event, Connection connection) throws CollectorException {
      throw ProviderConfigurator.unavailable(StorageType.SHARE_POINT);
   }
}
