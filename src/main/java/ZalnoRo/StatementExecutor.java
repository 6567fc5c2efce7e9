package ZalnoRo;

/**
 * Runs the operation of a special command: prepare checks it against the session, execute runs
 * the prepared operation with the command's parameters.
 */
public class StatementExecutor {
   public ViewOperation prepare(ViewOperation operation) throws CollectorException {
      operation.prepare();
      return operation;
   }

   public RowReader execute(ViewOperation prepared, java.util.List<ParamValue> parameters, SqlOptions options) throws Exception {
      return prepared.execute(parameters != null || options == null ? parameters : options.getParameters());
   }
}
