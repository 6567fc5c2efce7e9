package ZalnoRo;

/**
 * Combines two handlers with And or Or; any operator other than And is treated as Or.
 */
final class LogicalHandler extends BaseHandler {
    private final Handler left;
    private final Handler right;
    private final LogicalOperator logicalOperator;

    public LogicalHandler(Handler left, LogicalOperator logicalOperator, Handler right) {
        this.left = left;
        this.logicalOperator = logicalOperator;
        this.right = right;
    }

    @Override
    public Object resolve(AbstractContext context, RowReader row) throws Exception {
        // Both sides are always resolved before combining, so there is no short-circuit: side
        // effects and exceptions from the right handler happen even when the left decides the
        // result.
        Object ret_l = this.left.resolve(context, row);
        Object ret_r = this.right.resolve(context, row);

        if (this.logicalOperator == LogicalOperator.And) {
            // Values that cannot be converted count as false, since false is passed as the default
            // to toBoolean.
            return context.getTypeConverter().toBoolean(ret_l, false) && context.getTypeConverter().toBoolean(ret_r, false);
        } else {
            return context.getTypeConverter().toBoolean(ret_l, false) || context.getTypeConverter().toBoolean(ret_r, false);
        }

    }


    @Override
    public Response getResponse(AbstractContext context) throws Exception {
        // Always BOOLEAN, matching the Boolean returned by resolve.
        return Response.BOOLEAN;
    }

}
