package ZalnoRo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The statement of a session with TransactionAsBatch set. While its connection has auto-commit
 * off, the changes run through any statement of the connection collect in the connection's batch;
 * commit runs them in order, rollback drops them.
 */
public class BatchStatement extends BaseStatement {
   private final List<String> pending = new ArrayList<String>();

   public BatchStatement(ConnectionHolder holder, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      super(null, holder, 1, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   @Override
   protected boolean run(String text) throws SQLException {
      BatchStatement batch = this.context.owner.getBatch();
      if (batch == null || batch == this || isQuery(text)) {
         return super.run(text);
      }
      batch.addBatch(text);
      this.setResult(null, 0);
      return false;
   }

   private static boolean isQuery(String text) {
      String head = text.trim().toUpperCase();
      return head.startsWith("SELECT") || head.startsWith("{") || head.startsWith("CALL") || head.startsWith("EXEC");
   }

   @Override
   public void addBatch(String text) throws SQLException {
      this.checkOpen();
      this.pending.add(text);
   }

   @Override
   public void clearBatch() throws SQLException {
      this.pending.clear();
   }

   @Override
   public int[] executeBatch() throws SQLException {
      int[] counts = new int[this.pending.size()];
      for (int i = 0; i < counts.length; i++) {
         super.run(this.pending.get(i));
         counts[i] = this.getUpdateCount();
      }
      this.pending.clear();
      return counts;
   }

   /**
    * Runs the collected statements in the order they came.
    */
   public void executePending() throws SQLException {
      this.executeBatch();
   }

   public void clearPending() {
      this.pending.clear();
   }

   public void dispose() throws SQLException {
      this.close();
   }
}
