/*
 * Immutable pair of a text label and an integer count.
 */
package ZalnoRo;

@SuppressWarnings("WeakerAccess")
final class KeyCount
{
	public final String label;
	public final int count;

	public KeyCount(String label, int cnt)
	{
		this.label = label;
		count = cnt;
	}
}
