package ZalnoRo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The statement of a session with TransactionAsBatch set. While its connection has auto-commit
 * off, the changes run through any statement of the connection collect in the connection's batch;
 * commit runs them in order, rollback drops them. A prepared change is held with the values bound
 * to it.
 */
public class BatchStatement extends BaseStatement {
   private final List<Object> pending = new ArrayList<Object>();

   /**
    * sql is null for a plain statement.
    */
   public BatchStatement(String sql, ConnectionHolder holder, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      super(sql, holder, sql == null ? 1 : 2, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   @Override
   protected boolean run(String text) throws SQLException {
      return !this.hold(text, text) && super.run(text);
   }

   @Override
   public boolean execute() throws SQLException {
      return !this.hold(null, this.sql) && super.execute();
   }

   @Override
   public int executeUpdate() throws SQLException {
      return this.hold(null, this.sql) ? 0 : super.executeUpdate();
   }

   /**
    * Puts a change into the connection's open batch instead of running it: the text of a plain
    * one, or (text null) a copy of this prepared statement with its values bound. False when it
    * runs at once: no batch is open, this is the batch, or it reads.
    */
   private boolean hold(String text, String sql) throws SQLException {
      BatchStatement batch = this.context.owner.getBatch();
      if (batch == null || batch == this || isQuery(sql)) {
         return false;
      }
      if (text != null) {
         batch.addBatch(text);
      } else {
         BaseStatement held = new BaseStatement(sql, this.context, 2, this.getResultSetType(), this.getResultSetConcurrency(), this.getResultSetHoldability());
         held.bindings.putAll(this.bindings);
         batch.pending.add(held);
      }
      this.setResult(null, 0);
      return true;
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
         Object change = this.pending.get(i);
         if (change instanceof BaseStatement) {
            counts[i] = ((BaseStatement)change).executeUpdate();
         } else {
            super.run((String)change);
            counts[i] = this.getUpdateCount();
         }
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
