package ZalnoRo;

import java.util.UUID;

/**
 * Generates short random ids.
 */
class IdGenerator {
   /**
    * @return the hexadecimal hash code of a random UUID.
    */
    public static String newId() {
		// The id is a 32-bit hash of a random UUID, at most 8 hex digits with no leading zeros.
		// Two calls can give the same id.
		return Integer.toHexString(UUID.randomUUID().hashCode());
	}

	/**
	 * @return a new id, as newId.
	 */
	public String next() {
		return newId();
	}
}
