package ZalnoRo;

/**
 * Provides access to request-scoped data for a connector invocation.
 */
public interface RequestContext {

	/**
	 * Returns the values supplied with the current request.
	 *
	 * @return The request parameters.
	 */
	public Column getParameters();

	/**
	 * Returns the current connector session.
	 *
	 * @return The active session.
	 */
	public Connection getSession();

}
