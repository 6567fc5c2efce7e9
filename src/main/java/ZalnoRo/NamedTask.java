package ZalnoRo;

/**
 * A piece of work that a TaskPool runs on one of its workers.
 */
public interface NamedTask {
   void execute(TaskRunner runner) throws Exception;

   String getTaskName();
}
