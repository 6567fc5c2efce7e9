/*
 * Holds session data in public fields defaulting to empty strings, zeros, the shared EMPTY_BYTES
 * array and new vectors per instance; clone returns the inherited clone.
 */
package ZalnoRo;

import java.util.Vector;

class SessionSnapshot extends Term {
	public String user = "";
	public String password = "";
	public int flags = 0;
	public byte[] keyBytes = EMPTY_BYTES;
	public long createdAt = 0;
	public long updatedAt = 0;
	public long expiresAt = 0;
	public long lastAccess = 0;
	public Vector attributes = new Vector();
	public Vector listeners = new Vector();
	public boolean active = false;
	public int retries = 0;
	public byte[] tokenBytes = EMPTY_BYTES;
	public byte[] saltBytes = EMPTY_BYTES;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
