/*
 * Extends DataSink with defining columns and setting column values by index.
 */
package ZalnoRo;

public interface ColumnSink extends DataSink
{
	public void addColumn(String name, int size, boolean required, boolean readOnly, String typeName);

	public void setColumnValue(int index, String value);
}
