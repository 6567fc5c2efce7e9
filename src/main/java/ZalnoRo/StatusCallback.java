package ZalnoRo;

/**
 * Receives the status events of a job.
 */
interface StatusCallback {
   void onEvent(String message, int jobNumber, String origin);
}
