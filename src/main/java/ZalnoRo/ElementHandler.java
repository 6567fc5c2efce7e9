package ZalnoRo;

/**
 * The handler for elements or binary elements in the parser.
 */

public interface ElementHandler
{
	/**
	 * idx is the position of a value inside the current element.
	 */
	void handleValue(int idx, String value);

	/**
	 * Handles an element encountered by the parser.
	 */

	void handleElement(String objname, String objtype,
					   String strclass, String value);

	void handleBinaryElement(String objname, String objtype,
							 String strclass, byte[] bt);
}
