package ZalnoRo;

/**
 * The OAuth state of a session whose InitiateOAuth property asks the driver to keep its tokens
 * fresh.
 */
public class AutoRefreshOAuthSession extends OAuthSession implements OAuthAutoRefresh {
   public AutoRefreshOAuthSession(Connection connection) {
      super(connection);
   }
}
