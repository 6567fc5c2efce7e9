/*
 * Holds rows in insertion order; addNew appends and returns a fresh row, and this class never sets
 * the public current field.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

class RecordList
{
	private List<RecordRow> rows=new ArrayList<RecordRow>();
	public RecordRow current=null;

	public int size()
	{
		return rows.size();
	}

	public RecordRow get(int index)
	{
		return rows.get(index);
	}

	public RecordRow addNew()
	{
		RecordRow row=new RecordRow();
		rows.add(row);
		return row;
	}
}
