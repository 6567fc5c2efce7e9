package ZalnoRo;

/**
 * Base of an operation that a script pushes: initialize keeps the command's context, its
 * connection, and the provider properties (the script's settings over the inputs and the
 * connection's properties).
 */
public abstract class AbstractOperation {
   protected ActionContext collector;
   protected Connection connection;
   protected Event providerProps;

   protected void initialize(ActionContext context) {
      this.collector = context;
      this.connection = context.getConnection();
      this.providerProps = new Event(context.getSettings());
      Strings.copyProperties(context.getInputs(), this.providerProps, false);
      OperatorUtils.applyConnection(this.providerProps, this.connection);
   }
}
