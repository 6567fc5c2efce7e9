package ZalnoRo;

import java.util.List;

/**
 * Runs jobs one after another, in the order given, until one fails or the session's work is
 * cancelled.
 */
public class JobContext {
   private final CancellationToken cancellation;

   public JobContext(CancellationToken cancellation) {
      this.cancellation = cancellation;
   }

   public boolean isCancelled() {
      return this.cancellation != null && this.cancellation.isCancelled();
   }

   public void runAll(List<Job> jobs) throws CollectorException {
      for (Job job : jobs) {
         if (this.isCancelled()) {
            throw new CollectorException("Job", "The work was cancelled before " + job.getName() + ".");
         }
         try {
            job.run(this);
         } catch (CollectorException e) {
            throw e;
         } catch (Exception e) {
            throw new CollectorException("Job", job.getName() + " failed: " + e.getMessage(), e);
         }
      }
   }
}
