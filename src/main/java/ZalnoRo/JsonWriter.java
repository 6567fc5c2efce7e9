package ZalnoRo;

/**
 * JSON Writer utility class.
 */
public class JsonWriter {

	// Attributes.
	/** Indicates whether to insert a separator during the next write operation. */
	private boolean needsComma = false;
	/** The JSON data. */
	private StringBuffer buffer = new StringBuffer();

	// Constructors.

    /**
     * Creates a new instance of this class.
     */
    public JsonWriter() {
		super();
    }

	// Object Methods.

	/**
	 * Begins an object literal in the JSON data.
	 */
	public JsonWriter beginObject() {
		// Opening a container clears the separator state so its first member gets no leading
		// comma.
		separate();
		buffer.append('{');
		needsComma = false;
		return this;
	}

	/**
	 * Ends an object literal in the JSON data.
	 */
	public JsonWriter endObject() {
		// A closed container counts as a written element, so the next sibling is preceded by a
		// comma.
		buffer.append('}');
		needsComma = true;
		return this;
	}

	/**
	 * Begins an array literal in the JSON data.
	 */
	public JsonWriter beginArray() {
		separate();
		buffer.append('[');
		needsComma = false;
		return this;
	}

	/**
	 * Ends an array literal in the JSON data.
	 */
	public JsonWriter endArray() {
		buffer.append(']');
		needsComma = true;
		return this;
	}


	/**
	 * Writes a quoted value, preceded by a separator if needed.
	 * @param name The value to write.
	 */
	public JsonWriter property(String name) {
		return propertyValue(name, true);
	}


	/**
	 * Writes a value, preceded by a separator if needed.
	 * @param name The value to write.
	 * @param escaped A value that indicates whether to quote the value.
	 */
	public JsonWriter propertyValue(String name, boolean escaped) {
		separate();
		return writeValue(name, escaped);
	}

	/**
	 * Writes a name - value pair.
	 * @param name The name to write.
	 * @param value The value to write.
	 */
	public JsonWriter pair(String name, String value) {
		return pairWithEncoding(name, value, true);
	}

	/**
	 * Writes a name - value pair.
	 * @param name The name to write.
	 * @param value The value to write.
	 * @param escaped A value that indicates whether to quote the value.
	 */
	public JsonWriter pairWithEncoding(String name, String value, boolean escaped) {
		// The key call handles the separator, so the value must follow directly without another
		// separate().
		return writeKey(name)
			.writeValue(value, escaped);
	}

	/**
	 * Writes a quoted name followed by a colon.
	 * @param key The name to write.
	 */
	public JsonWriter writeKey(String key) {
		separate();
		buffer.append(StringUtils.quoteJson(key));
		buffer.append(':');
		return this;
	}

	/**
	 * Writes a value.
	 * @param value The value to write.
	 * @param escaped A value that indicates whether to quote the value.
	 */
	public JsonWriter writeValue(String value, boolean escaped) {
		if (value == null) {
			// A null value is written as the bare literal null regardless of the escaped flag.
			buffer.append("null");
		}
		else {
			// With escaped false the text is written verbatim and must already be valid JSON.
			buffer.append(escaped ? quote(value) : value);
		}
		needsComma = true;
		return this;
	}


	/**
	 * Writes raw JSON data.
	 */
	public JsonWriter writeRaw(String json) {
		separate();
		buffer.append(json);
		needsComma = true;
		return this;
	}

	/**
	 * Adds a separation between elements.
	 */
	public JsonWriter separate() {
		// Insert a series separator if necessary.
		if (needsComma) {
			buffer.append(',');
		}
		needsComma = false;
		return this;
	}

	/**
	 * Resets the writer to an empty state.
	 * @return This writer for method chaining.
	 */
	public JsonWriter reset() {
		// Initialize the buffer.
		needsComma = false;
		buffer.setLength(0);
		return this;
	}

	/**
	 * Gets the JSON data contained within this object.
	 * @return The JSON data contained within this object.
	 */
	@Override
	public String toString() {
		return buffer.toString();
	}

	/**
	 * Convert to JSON.
	 * @param value The value to convert.
	 * @return The matching JSON.
	 */
	private static String quote(String value) {
		if (value == null) {
			return "null";
		}
		if (value.length() > 0) {
			return StringUtils.quoteJson(value);
		}

		// An empty string is written as two quote characters without calling the escaper.
		return "\"\"";
	}
}
