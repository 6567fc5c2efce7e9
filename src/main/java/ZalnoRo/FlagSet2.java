package ZalnoRo;

/**
 * This class is used as a wrapper for operational flags. It includes a property
 * for each flag.
 */
class FlagSet2
{
	/**
	 * By default enabled and allowed are true, and forced and pending are false.
	 */
	public boolean enabled = true;
	public boolean allowed = true;
	public boolean forced = false;
	public boolean pending = false;
}
