package ZalnoRo;

/**
 * A sign-in at an identity provider that gives the token or assertion it issued.
 */
public interface Authenticator {
   String authenticate(ActionContext context) throws ConfigException;
}
