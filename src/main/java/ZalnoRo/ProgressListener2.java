package ZalnoRo;

/**
 * <p>Receives progress information.</p>
 * <p>The information includes the current step, a descriptive message and
 * the number of rows processed.</p>
 */
public interface ProgressListener2 {
    /**
     * <p>Called when the status has changed.</p>
     *
     * @param step    The current step.
     * @param message The status message.
     */
    void onStatus(int step, String message);

    /**
     * <p>Called when the row count has changed.</p>
     *
     * @param rowCount The number of rows processed thus far.
     * @param opLevel  The operation level.
     */
    void onRowCount(long rowCount, int opLevel);
}
