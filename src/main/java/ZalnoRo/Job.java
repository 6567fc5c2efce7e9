package ZalnoRo;

/**
 * A named step of work that a JobContext runs.
 */
public interface Job {
   void run(JobContext context) throws Exception;

   String getName();
}
