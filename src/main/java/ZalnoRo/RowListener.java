/*
 * Declares the callbacks a DataSink receives for parsed row data, most passing their fields as
 * strings, plus onError for reporting a problem with the data as a code and message.
 */
package ZalnoRo;

public interface RowListener extends DataSink
{
	void onRowBoolean(String name, String value, String type, boolean secret, String dateCode);

	void onRowStrings(String data, String offset, String length, String attributename, String aligment);

	void onRowIntTail(String startOffset, String fieldLength, String childIndex, String name, int ixParent);

	void onRowFull(String name, int type, int length, String ab1, String nodeId, String access1, String transId, int events, String entryCode);


	void onRowFour(String name, String wSize, String rMark, String height);

	void onValue(String name, String file);

	// Report a problem with the data.
	void onError(int code, String msg);
}
