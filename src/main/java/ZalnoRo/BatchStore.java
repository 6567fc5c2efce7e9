package ZalnoRo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The batch of inserts a session is writing (op csvproviderSysTransaction). Verb BEGIN starts a
 * batch with the next number, INTERNAL_COMMIT or COMMIT finishes it, so that the next insert
 * starts another; every call answers the session's batch state.
 */
public class BatchStore implements ResultListener {
   private static final Map<Connection, BatchState> states = new WeakHashMap<Connection, BatchState>();

   /**
    * The state of a session's batch: whether it is finished, its file and the file's size when
    * the batch began, its insert mode, the last path written, its number, and when it began.
    */
   public static class BatchState {
      public boolean finished;
      public long fileSize = -1;
      public String filePath;
      public String insertMode;
      public String lastPath;
      public final QueryState queryState = new QueryState();
      public final BatchDate dateFormatter = new BatchDate(new Date());
      public int batchNumber;
   }

   /**
    * When a batch began, formatted as a file name wants it.
    */
   public static class BatchDate {
      private final Date date;

      public BatchDate(Date date) {
         this.date = date;
      }

      public String format(String pattern) {
         return new SimpleDateFormat(pattern).format(this.date);
      }
   }

   /**
    * The session's current batch; null before the first BEGIN and after a batch finished.
    */
   public static synchronized BatchState getState(Connection connection) {
      BatchState state = states.get(connection);
      return state == null || state.finished ? null : state;
   }

   @Override
   public void execute(ActionContext context) throws CollectorException {
      Connection connection = context.getConnection();
      String verb = Strings.defaultIfEmpty(context.getValue("Verb"), "");
      BatchState state;
      synchronized (BatchStore.class) {
         state = states.get(connection);
         if (verb.equalsIgnoreCase("BEGIN")) {
            BatchState next = new BatchState();
            next.batchNumber = state == null ? 1 : state.batchNumber + 1;
            states.put(connection, next);
            state = next;
         } else if ((verb.equalsIgnoreCase("INTERNAL_COMMIT") || verb.equalsIgnoreCase("COMMIT")) && state != null) {
            state.finished = true;
         }
      }
      Event result = new Event();
      result.setValue("Verb", verb);
      result.setValue("AutoCommit", Strings.defaultIfEmpty(context.getValue("AutoCommit"), String.valueOf(connection.getAutoCommit())));
      result.setValue("BatchNumber", state == null ? "0" : String.valueOf(state.batchNumber));
      result.setValue("Finished", state == null ? "true" : String.valueOf(state.finished));
      result.setValue("FilePath", state == null ? null : state.filePath);
      Column[] columns = new Column[result.getNames().size()];
      for (int i = 0; i < columns.length; i++) {
         columns[i] = Column.describe("sys_transaction", result.getNames().get(i), java.sql.Types.VARCHAR, 255, false, null);
      }
      context.setColumns(columns);
      context.push(result);
   }
}
