package ZalnoRo;

/**
 * A worker of a TaskPool: a thread that runs the pool's tasks one after another.
 */
public class TaskRunner {
   private final String name;

   public TaskRunner(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }
}
