package ZalnoRo;

/**
 * Runs operations for a command: an operation with values as its inputs (its rows join the
 * command's), or the statement of the command's "query" parameter with the settings as its named
 * parameters.
 */
public interface ActionExecutor {
   void execute(ResultListener operation, Event values, ActionOptions options) throws CollectorException;

   void execute(UpdateOptions options, Event settings) throws CollectorException;
}
