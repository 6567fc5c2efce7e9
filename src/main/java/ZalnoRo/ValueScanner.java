package ZalnoRo;

/**
 * Scans child values under a configured path for a join condition.
 */
public class ValueScanner implements ValueResolver {
	// Attributes.

	/** Scan all values. */
	static final int MODE_ALL = 0;
	/** Scan only the head values. */
	static final int MODE_HEAD = 1;
	/** Scan only the tail values. */
	static final int MODE_TAIL = 2;
	/** The row source that provides values. */
	private RowReader source;
	/** The index of the value to read, or a negative number when there is none. */
	private int index;
	/** The join item that owns this scanner. */
	private JoinItem provider;
	/** The normalized values path. */
	private String path;
	/** One of the MODE_* scanning modes. */
	private int mode;

	/** Parses JSON values for lookup. */
	private JsonProcessor reader;
	/** Indicates whether the buffer has been opened. */
	private boolean started;
	/** The position of the current child item. */
	private int position;
	/** Indicates that the JSON source has no more child items. */
	private boolean exhausted;

	// Constructors.

	/**
	 * Creates a new instance of this class.
	 * @param source The row source that provides JSON values.
	 * @param index The index of the value to read.
	 * @param provider The join item that owns this scanner.
	 * @throws Exception if the operation fails.
	 */
	public ValueScanner(RowReader source, int index, JoinItem provider) throws Exception {
		// Initialize the instance.
		this.source = source;
		this.index = index;
		path = Separators.getPath(provider);
		this.provider = provider;
		mode = Separators.getMode(provider);

		// Normalize an empty path if necessary.
		if (StringUtils.isNullOrEmpty(path)) {
		   // An empty path falls back to every grandchild of the root; child items are then
		   // addressed as path[1], path[2], and so on.
		   path = "/*/*";
		}
	}

	// ValueResolver Members

	/**
	 * @see ValueResolver#reset(boolean)
	 */
	@Override
	public void reset(boolean all) throws Exception {
		// Reset the members as necessary.
		if (all) {
			// A full reset drops the parsed tree so the next advance re-reads the source value; a
			// partial reset keeps it and only restarts the position.
			reader = null;
			started = false;
		}
		position = 0;
		exhausted = false;
	}

	/**
	 * @see ValueResolver#isEmpty()
	 */
	@Override
	public boolean isEmpty() throws Exception {
		return false;
	}


	/**
	 * @see ValueResolver#advance()
	 */
	@Override
	public boolean advance() throws Exception {
		// Delegate to the appropriate implementation.
		if (! started) {
			// The first call opens the value and moves to item 1, so it both starts the scan and
			// yields the first item.
			open();
			return !exhausted;
		}

		advanceIndex();
		return !exhausted;
	}

	/**
	 * @see ValueResolver#resolve(String)
	 */
	@Override
	public String resolve(String name) throws Exception {
		// Guard against an invalid state.
		if (reader == null) {
			// No reader exists when the index is negative or the source value was null or empty,
			// so every lookup yields null.
			return null;
		}

		// Search the current path.
		String value = null;
		if (!exhausted) {
			if (matchesHead()) {
				value = searchList(name);
			}
			// In MODE_ALL an attribute match wins; the path lookup runs only when the attribute
			// search gave null or empty.
			if (StringUtils.isNullOrEmpty(value) && matchesTail()) {
				value = readRemote(name);
			}
		}

		return value;
	}


	/**
	 * @see ValueResolver#findRecord(ValueVisitor)
	 */
	@Override
	public Value findRecord(ValueVisitor visitor) {
		// Have the provider find the Value.
		return provider.findValue(visitor);
	}

	/**
	 * @see ValueResolver#belongsTo(JoinItem)
	 */
	@Override
	public boolean belongsTo(JoinItem provider) {
		return this.provider == provider;
	}

	/**
	 * Gets a value that indicates whether to scan the head values.
	 * @return A value that indicates whether to scan the head values.
	 */
	private boolean matchesHead() {
		// MODE_ALL enables both head and tail scanning.
		return mode == MODE_HEAD || mode == MODE_ALL;
	}

	/**
	 * Gets a value that indicates whether to scan the tail values.
	 * @return A value that indicates whether to scan the tail values.
	 */
	private boolean matchesTail() {
		return mode == MODE_TAIL || mode == MODE_ALL;
	}

	/**
	 * Searches the current head list for a matching record.
	 * @param key The record key to look up.
	 * @return The current record value, or <code>null</code> when no match
	 *         exists.
	 */
	private String searchList(String key) {
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			if (StringUtils.equalsIgnoreCase(key, reader.getAttributeName(i))) {
				return reader.getAttributeValue(i);
			}
		}

		return null;
	}

	/**
	 * Attempts to read a value by evaluating the key as a path.
	 * @param key The key to look up.
	 * @return The value, or <code>null</code> when no match exists.
	 */
	private String readRemote(String key) {
		// Save the current item path and restore it after the lookup.
		String p = reader.getPath();
		// The key is evaluated as a path relative to the current item, which moves the reader away
		// from that item.
		try {
			// Change the evaluation context and attempt to read the value.
			reader.setPath(key);
			return reader.getValue();
		}

		// Ignore errors and let the caller continue with no value.
		catch (Exception e) {
			return null;
		}

		// Restore the current child item path for continued scanning.
		finally {
			reader.setPath(p);
		}
	}

	/**
	 * Opens the JSON value and initializes child-item scanning.
	 * @throws Exception if the operation fails.
	 */
	private void open() throws Exception {
		// Indicate that we've started processing.
		started = true;

		// Guard against an invalid index.
		if (index < 0) {
			return;
		}

		// Initialize the members.
		position = 0;
		exhausted = false;
		String value = (String)source.getValue(index);

		// Create the parser if necessary.
		if (!StringUtils.isNullOrEmpty(value)) {
			reader = new JsonProcessor();
			reader.setBuildTree(true);
			reader.setInput(value);
			reader.parse();

			// Start with the first child item.
			advanceIndex();
		}
	}

	/**
	 * Builds a child item key from a path and an index.
	 * @param p The parent path.
	 * @param i The child item index.
	 * @return The indexed item key.
	 */
	private String indexedKey(String p, int i) { return p + "[" + i + "]"; }

	/**
	 * Advances to the next child item.
	 */
	private void advanceIndex() {
		// Attempt to move to the next child item.
		position++;
		try {
			// Positions start at 1; the first failed setPath marks the end of the items and leaves
			// position past the last one.
			reader.setPath(indexedKey(path, position));
		}

		// Mark the scanner as exhausted when no more child items exist.
		catch (Exception e) {
			exhausted = true;
		}
	}

}
