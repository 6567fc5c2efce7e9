package ZalnoRo;

public interface ElementListener extends DataSink
{
	// Start of an element.
	void elementStart(String name, int depth, String type);

	// Error reported for an element.
	void elementError(int code, String msg);

	// End of an element.
	void elementEnd(int depth, String name);

	/**
	 * Reports the depth reached when an element closes.
	 */
	void depthChanged(int depthEnd);

	// Delivery of a chunk of data.
	void chunkReceived(int type, long offset, int size);

	/**
	 * The values of closeType are defined by the implementation.
	 */
	void onClose(int closeType);
}
