/*
 * Carries an integer error code alongside a runtime exception's message and cause. Static helpers
 * turn any Throwable into a description or a code. The constructors that take only a nested
 * throwable reuse those helpers, so a wrapped CodedException keeps its code and message, while any
 * other throwable gets code 700 and a "System error: " message.
 */
package ZalnoRo;

import java.net.UnknownHostException;

public class CodedException extends RuntimeException {

	private int errorCode = 0;

	public static String describe(Throwable t) {
        if ( t instanceof UnknownHostException)
            return "UnknownHostException - "+t.getMessage();
		return t.getMessage();
	}

    /**
     * Strips only spaces, tabs, CR and LF from both ends, so "\t x \n" gives "x" and an
     * all-whitespace message gives "". A null description, or allowTrim false, returns the
     * description untouched.
     */
    public static String describeTrimmed(Throwable t, boolean allowTrim) {
		String description = describe(t);
        if ((description == null) || !allowTrim)
            return description;

        int start = 0;
        int end = description.length() - 1;
        for (;start <= end && (description.charAt(start) == ' ' || description.charAt(start) == '\t' ||
                               description.charAt(start) == '\r' || description.charAt(start) == '\n');
             start++);
        for (;start <= end && (description.charAt(end) == ' ' || description.charAt(end) == '\t' ||
                               description.charAt(end) == '\r' || description.charAt(end) == '\n');
             end--);
        description = start > end ? "" : description.substring(start, end + 1);
        return description;
    }

	public static int errorCodeOf(Throwable t) {
		return codeOf(t);
	}

	private static int codeOf(Throwable t) {
		// Null also falls to the 700 branch, since instanceof is false for null.
		if (t instanceof CodedException) {
			return ((CodedException) t).getErrorCode();
		} else {
			return 700;
		}
	}

	private static String messageOf(Throwable t) {
		if (t instanceof CodedException) {
			return ((CodedException) t).getMessage();
		} else {
			return "System error: " + describe(t);
		}
	}

	public CodedException(Throwable nested, int errorCode, String message) {
		super(message, nested);
		this.errorCode = errorCode;
	}

	public CodedException(int errorCode, String message) {
		this(null, errorCode, message);

	}

	public CodedException(String message) {
		this(0, message);
	}
	public CodedException(Throwable nested, String message) {
		this(nested, codeOf(nested), message);
	}

	public CodedException(Throwable nested) {
		this(nested, messageOf(nested));
	}

	public int getErrorCode() {
		return errorCode;
	}

}
