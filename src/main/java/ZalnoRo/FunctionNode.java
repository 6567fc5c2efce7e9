package ZalnoRo;

import java.util.List;

/**
 * Evaluates a function call: its arguments for the current row, then the function that the
 * connection's library finds by its name.
 */
public class FunctionNode extends BaseHandler {
   private final FunctionCall call;
   private final String name;
   private final List<Handler> arguments;

   public FunctionNode(FunctionCall call, String name, List<Handler> arguments) {
      this.call = call;
      this.name = name;
      this.arguments = arguments;
   }

   public FunctionCall getCall() {
      return this.call;
   }

   public Handler getArgument(int index) {
      return this.arguments.get(index);
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      return this.evaluate(context, row);
   }

   public Object evaluate(AbstractContext context, RowReader row) throws Exception {
      Object[] values = new Object[this.arguments.size()];
      for (int i = 0; i < values.length; i++) {
         values[i] = this.arguments.get(i).resolve(context, row);
      }
      Result function = context.getConnectionInfo().getFunctionLibrary(null).findFunction(this.name, 2, null);
      if (function == null) {
         throw new CollectorException("Function", "The function " + this.name + " is not supported.");
      }
      return function.call(context, values);
   }

   @Override
   public Response getResponse(AbstractContext context) throws Exception {
      return this.resolveType(context);
   }

   /**
    * The result type that the function declares; text when it declares none.
    */
   @Override
   public Response resolveType(AbstractContext context) throws Exception {
      Result function = context.getConnectionInfo().getFunctionLibrary(null).findFunction(this.name, 2, null);
      int type = function instanceof AbstractFunction ? ((AbstractFunction)function).getType() : java.sql.Types.OTHER;
      return new Response(type == java.sql.Types.OTHER ? java.sql.Types.VARCHAR : type, 255);
   }
}
