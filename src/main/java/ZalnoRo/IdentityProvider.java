package ZalnoRo;

/**
 * The single sign-on identity providers by the names of SSOProvider and AuthScheme.
 */
public enum IdentityProvider {
   ADFS, OKTA, ONELOGIN, PINGFEDERATE
}
