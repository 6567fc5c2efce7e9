package ZalnoRo;

import java.util.List;

/**
 * The values of an IN list, as an array.
 */
public class ListHandler extends BaseHandler {
   private final List<Handler> items;

   public ListHandler(List<Handler> items) {
      this.items = items;
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      Object[] values = new Object[this.items.size()];
      for (int i = 0; i < values.length; i++) {
         values[i] = this.items.get(i).resolve(context, row);
      }
      return values;
   }

   @Override
   public Response getResponse(AbstractContext context) {
      return new Response(java.sql.Types.ARRAY, this.items.size());
   }
}
