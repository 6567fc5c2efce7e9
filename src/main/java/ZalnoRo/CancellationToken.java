package ZalnoRo;

/**
 * Tells work under way that its command was cancelled.
 */
public class CancellationToken {
   private volatile boolean cancelled;

   public void cancel() {
      this.cancelled = true;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }
}
