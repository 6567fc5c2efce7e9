package ZalnoRo;

/**
 * ResultSetBase
*/
public class ResultSetBase extends ResultSetImpl
{
	/**
	 * ResultSetBase
	 */
	public ResultSetBase ()
	{
		// Adds no state or behaviour of its own beyond ResultSetImpl.
		super ();
	}
}
