/*
 * Callbacks for typed messages and for progress as a step out of a total.
 */
package ZalnoRo;

public interface ProgressListener
{
    void onMessage(int msgType, String message);
    void onProgress(long step, int total);
}
