package ZalnoRo;

/**
 * Base of the operations that probe the storage of a session: initialize gives them the
 * command's settings over the connection's properties and a FileConnection to that storage.
 */
public abstract class ConnectionProcessor {
   protected FileConnection connection;
   protected Event providerProps;

   protected void initialize(ActionContext context) {
      this.providerProps = new Event(context.getSettings());
      Strings.copyProperties(context.getInputs(), this.providerProps, false);
      OperatorUtils.applyConnection(this.providerProps, context.getConnection());
      this.connection = new FileConnection(context, this.providerProps);
   }
}
