/*
 * Record holding one PropertyRecord in entry slot 0, with storage allocated and length set at
 * construction.
 */
package ZalnoRo;

class ResultRow extends BaseRecord {
	public void addItem(PropertyRecord one) {
		setEntry(one, 0);
	}

	public PropertyRecord getItem() {
		return PropertyRecord.wrapNode(getEntry(0));
	}

	public ResultRow() {
		super();
		setData(allocate(24L));
		setLength(192);
	}
}
