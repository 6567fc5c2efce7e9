/*
 * Runs view statements: check rejects them when the connection lacks the view capability, and
 * executeStatement prepares a ViewOperation and executes it with the command's parameters and
 * options.
 */
package ZalnoRo;

/**
 * A command for updating views.
 */
class UpdateViewCommand extends ResultSetInfo {
    UpdateViewCommand(Connection connection, int commandType, String commandText) {
        super(connection, commandType, commandText);
    }

    @Override
    protected void check()
            throws Exception {
        super.check();

        // updatesView, connection and statement are inherited; the operation named in the error
        // falls back to Unknown when none of the three view forms is present.
        boolean unsupported = updatesView && !connection.supports(4096);
        if(unsupported) {
            String op = "Unknown";
            if(statement.getCreateView() != null)
                op = "CREATE LOCAL VIEW";
            else if(statement.getAlterView() != null)
                op = "ALTER LOCAL VIEW";
            else if(statement.getDropTarget() != null && Strings.sameText(statement.getDropTarget().getKind(), "LOCAL VIEW"))
                op = "DROP LOCAL VIEW";

            throw SqlErrors.create("UpdateViewStatement", "The provider does not allow the \"{0}\" operation.", new Object[] {op});
        }
    }

    @Override
    protected RowReader executeStatement()
            throws Exception {
        // create a command to perform the operation
        ViewOperation operation = new ViewOperation(statement, connection, null, null);

        // prepare the command and execute it
        StatementExecutor sce = getExecutor();
        // The prepared operation is kept in the inherited prepared field before it is executed.
        prepared = sce.prepare(operation);
        return sce.execute(prepared, parameters, options);
    }

}
