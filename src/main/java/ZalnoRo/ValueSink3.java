/*
 * Callback pair receiving an indexed text or an indexed long value.
 */
package ZalnoRo;

public interface ValueSink3
{
	void onText(int index, String text);

	void onNumber(long value, int index);
}
