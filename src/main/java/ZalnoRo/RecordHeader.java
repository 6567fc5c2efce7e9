/*
 * Typed view of a record's header fields: field 0 is read as an int flags value and fields 1 to 4
 * as longs, with 0 as the fallback for reads except field 4, which falls back to -1. The
 * constructor sets a fixed tag and flags.
 */
package ZalnoRo;

class RecordHeader extends RecordBase
{
	public int getFlagsValue()
	{
		return toInt(getField(0), 0);
	}

	public long getFirst()
	{
		return toLong(getField(1), 0L);
	}

	public long getSecond()
	{
		return toLong(getField(2), 0L);
	}

	public long getThird()
	{
		return toLong(getField(3), 0L);
	}

	/**
	 * The fallback here is -1 rather than the 0 used by the other getters.
	 */
	public long getFourth()
	{
		return toLong(getField(4), -1L);
	}

	public void setFirst(long value)
	{
		setField(fromLong(value), 1);
	}

	public void setSecond(long value)
	{
		setField(fromLong(value), 2);
	}

	public void setThird(long value)
	{
		setField(fromLong(value), 3);
	}

	public void setFourth(long value)
	{
		setField(fromLong(value), 4);
	}

	RecordHeader()
	{
		setTag(tagOf(17L));
		setFlags(192);
	}
}
