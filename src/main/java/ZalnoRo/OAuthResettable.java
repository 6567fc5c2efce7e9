package ZalnoRo;

/**
 * A part of a session that holds OAuth credentials and can drop them.
 */
public interface OAuthResettable {
   void reset();
}
