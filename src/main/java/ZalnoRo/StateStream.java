/*
 * Starts in state 2 and switches to state 0 when any data arrives.
 */
package ZalnoRo;

class StateStream extends StateTrackingStream{
	public StateStream() {
		setState(2);
	}
	@Override
	public void onData(byte[] buffer, int start, int end) {
		setState(0);			
	}
}
