/*
 * Integer constants for three encoding modes, numbered zero to two.
 */
package ZalnoRo;

public class EncodingModes {

	public static final int MODE_NONE = 0;
	
	public static final int MODE_FIRST = 1;
	
	public static final int MODE_SECOND = 2;

}
