package ZalnoRo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the tasks submitted to it on a fixed number of worker threads, telling the listener what
 * happens. After shutdown the workers finish the tasks queued and stop.
 */
public class TaskPool {
   private static final NamedTask END = new NamedTask() {
      public void execute(TaskRunner runner) {
      }

      public String getTaskName() {
         return "end";
      }
   };
   private final TaskListener listener;
   private final BlockingQueue<NamedTask> queue = new LinkedBlockingQueue<NamedTask>();
   private final Thread[] workers;

   public TaskPool(TaskListener listener, int threads) {
      this.listener = listener;
      this.workers = new Thread[Math.max(1, threads)];
      for (int i = 0; i < this.workers.length; i++) {
         TaskRunner runner = new TaskRunner("TaskRunner-" + i);
         this.workers[i] = new Thread(() -> this.work(runner), runner.getName());
         this.workers[i].setDaemon(true);
         this.workers[i].start();
      }
   }

   private void work(TaskRunner runner) {
      this.listener.onStart(runner);
      try {
         NamedTask task;
         while ((task = this.queue.take()) != END) {
            this.listener.onRequest(runner, task);
            try {
               task.execute(runner);
               this.listener.onSuccess(runner, task);
            } catch (Exception e) {
               this.listener.onFailure(runner, task, e);
            }
         }
         this.listener.onStop(runner);
      } catch (InterruptedException e) {
         this.listener.onAbort(runner);
      }
   }

   public void submit(NamedTask task) {
      this.queue.add(task);
   }

   /**
    * The workers stop once the tasks queued so far are done.
    */
   public void shutdown() {
      for (int i = 0; i < this.workers.length; i++) {
         this.queue.add(END);
      }
   }
}
