package ZalnoRo;

/**
 * Util class, with the sole purpose of json escaping a string.
 *
 */
class JsonEscaper {

	/**
	 * Escape <code>s</code>.
	 * 
	 * @param s
	 *            <code>String</code> to escape.
	 * @return escaped <code>String</code>
	 */
	public static String escape(String s) {
		if (s == null) {
			return s;
		}

		StringBuffer sb = new StringBuffer(s.length());
		escapeInto(s, sb);

		return sb.toString();
	}

	/**
	 * Escape <code>aInput</code>, and append at <code>aOutput</code>
	 * 
	 * @param aInput
	 *            <code>String</code> to escape.
	 * @param aOutput
	 *            <code>StringBuffer</code> destination of escaped
	 *            <code>String</code>.
	 */
	public static void escapeInto(String aInput, StringBuffer aOutput) {
		// A null input or output writes nothing; escape returns null for a null string.
		if (null == aInput || null == aOutput) {
			return;
		}

		for (int i = 0; i < aInput.length(); i++) {
			char c = aInput.charAt(i);
			if (c == '"') {
				aOutput.append("\\\"");
			} else if (c == '\n') {
				aOutput.append("\\n");
			} else if (c == '\r') {
				aOutput.append("\\r");
			} else if (c == '\t') {
				aOutput.append("\\t");
			} else if (c == '\b') {
				aOutput.append("\\b");
			} else if (c == '\f') {
				aOutput.append("\\f");
			} else if (c == '/') {
				// The forward slash is escaped too, which JSON allows but does not require, so
				// "a/b" becomes "a\/b".
				aOutput.append("\\/");
			} else if (c == '\\') {
				aOutput.append("\\\\");
			} else {
				// Other control characters below 0x20 are copied as they are, so output holding
				// them is not strict JSON.
				aOutput.append(c);
			}
		}

	}
}
