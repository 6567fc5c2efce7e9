package ZalnoRo;

/**
 * A constant, or the value of a statement parameter.
 */
public class ConstantHandler extends BaseHandler {
   private final Object value;

   public ConstantHandler(Object value) {
      this.value = value;
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) {
      return this.value;
   }

   @Override
   public Response getResponse(AbstractContext context) {
      return new Response(QueryExecutor.typeOf(this.value), 255);
   }
}
