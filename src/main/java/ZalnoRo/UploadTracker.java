package ZalnoRo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the upload tasks that are done, well or not, and keeps the last failure.
 */
public class UploadTracker implements TaskListener {
   private final AtomicInteger completed = new AtomicInteger();
   private volatile Exception error;

   public int getCompletedCount() {
      return this.completed.get();
   }

   public Exception getError() {
      return this.error;
   }

   @Override
   public void onStart(TaskRunner runner) {
   }

   @Override
   public void onStop(TaskRunner runner) {
   }

   @Override
   public void onAbort(TaskRunner runner) {
   }

   @Override
   public void onRequest(TaskRunner runner, NamedTask task) {
   }

   @Override
   public void onSuccess(TaskRunner runner, NamedTask task) {
      this.completed.incrementAndGet();
   }

   @Override
   public void onFailure(TaskRunner runner, NamedTask task, Exception error) {
      this.error = error;
      this.completed.incrementAndGet();
   }
}
