/*
 * Holds four mutable import flags: enabled starts on and the other three start off.
 */
package ZalnoRo;

class ImportOptions {

	// Import options
	public boolean enabled = true;
	public boolean visible = false;
	public boolean locked  = false;
	public boolean dirty   = false;
	
}
