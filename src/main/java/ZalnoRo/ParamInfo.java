package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter sets of an array of parameters run as a batch: executeBatch runs the statement
 * once a set, each as a command of the session, and gives each run's count of rows (changed, or
 * read); a run that fails counts 0 and keeps its error.
 */
public class ParamInfo implements BatchSource {
   private final Connection connection;
   private String sql;
   private final List<ParamValues> sets = new ArrayList<ParamValues>();
   private final List<Exception> errors = new ArrayList<Exception>();

   public ParamInfo(Connection connection, ParsedStatement statement) {
      this.connection = connection;
      this.sql = statement == null ? null : statement.getSql();
   }

   @Override
   public void prepare(ParsedStatement statement) {
      this.sql = statement.getSql();
   }

   public void addBatch(ParsedStatement statement, ParamValues parameters) {
      this.sql = statement.getSql();
      this.sets.add(parameters);
   }

   public int[] executeBatch() {
      int[] counts = new int[this.sets.size()];
      this.errors.clear();
      for (int i = 0; i < counts.length; i++) {
         ResultSetInfo command = this.connection.getFactory().createCommand(this.connection, 1, this.sql);
         command.setParameters(this.sets.get(i));
         try {
            StatementResult result = command.run();
            counts[i] = result.hasRows() ? result.getRows().getRowCount() : Math.max(0, result.getUpdateCount());
            this.errors.add(null);
         } catch (Exception e) {
            this.errors.add(e);
         }
      }
      this.sets.clear();
      return counts;
   }

   /**
    * The error of the run of a parameter set in the last executeBatch; null when it ran.
    */
   public Exception getBatchError(int index) {
      return index < this.errors.size() ? this.errors.get(index) : null;
   }

   public void close() {
      this.sets.clear();
   }

   @Override
   public void release() {
      this.errors.clear();
   }
}
