package ZalnoRo;

/**
 * Follows a TaskPool: its workers starting, stopping after the shutdown or aborted (interrupted),
 * and each task before it runs, after it succeeds or when it fails.
 */
public interface TaskListener {
   void onStart(TaskRunner runner);

   void onStop(TaskRunner runner);

   void onAbort(TaskRunner runner);

   void onRequest(TaskRunner runner, NamedTask task);

   void onSuccess(TaskRunner runner, NamedTask task);

   void onFailure(TaskRunner runner, NamedTask task, Exception error);
}
