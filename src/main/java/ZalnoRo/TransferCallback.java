package ZalnoRo;

/**
 * TransferCallback
 */
public interface TransferCallback
{
	/**
	 * onMessage
	 */
	public void onMessage (int r, String text);

	/**
	 * onFlag
	 */
	public void onFlag (String name, boolean e);

	/**
	 * onText
	 */
	public void onText (String text);

	/**
	 * onProgress
	 */
	public void onProgress (long x, int pos, int mode, boolean[] e);
}
