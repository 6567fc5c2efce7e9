package ZalnoRo;

/**
 * Marks an OAuth session that gets a new access token by itself once its credentials are reset
 * (InitiateOAuth REFRESH or GETANDREFRESH).
 */
public interface OAuthAutoRefresh {
}
