package ZalnoRo;

/**
 * NOT of a condition; a value that can't be read as a boolean counts as false.
 */
public class NotHandler extends BaseHandler {
   private final Handler operand;

   public NotHandler(Handler operand) {
      this.operand = operand;
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      return Boolean.valueOf(!context.getTypeConverter().toBoolean(this.operand.resolve(context, row), false));
   }

   @Override
   public Response getResponse(AbstractContext context) {
      return Response.BOOLEAN;
   }
}
