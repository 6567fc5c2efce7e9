package ZalnoRo;

/**
 * Holds one PropertyRecord at entry 0.
 */
class ResultRow extends BaseRecord {
	public void addItem(PropertyRecord one) {
		setEntry(one, 0);
	}

	public PropertyRecord getItem() {
		PropertyRecord item = PropertyRecord.wrapNode(getEntry(0));
		return item;
	}

	public ResultRow() {
		super();
		// Allocates 24 units of storage and sets the length to 192.
		setData(allocate(24L));
		setLength(192);
	}
}
