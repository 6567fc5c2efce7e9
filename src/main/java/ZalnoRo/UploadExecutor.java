package ZalnoRo;

/**
 * Runs upload tasks on a number of threads, reporting to the tracker.
 */
public class UploadExecutor extends TaskPool {
   public UploadExecutor(UploadTracker tracker, int threads) {
      super(tracker, threads);
   }
}
