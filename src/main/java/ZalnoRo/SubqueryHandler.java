package ZalnoRo;

import java.util.List;

/**
 * A subquery as a value: the first column of its rows as an array (for IN, ALL and ANY), or the
 * one value of its one row, or whether it has rows (EXISTS). It runs again for each row of the
 * query around it, which its conditions may refer to.
 */
public class SubqueryHandler extends BaseHandler {
   public static final int LIST = 0;
   public static final int SCALAR = 1;
   public static final int EXISTS = 2;
   private final QueryExecutor executor;
   private final QueryBlock query;
   private final Scope outer;
   private final int mode;

   public SubqueryHandler(QueryExecutor executor, QueryBlock query, Scope outer, int mode) {
      this.executor = executor;
      this.query = query;
      this.outer = outer;
      this.mode = mode;
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      RowSet result = this.executor.query(this.query, this.outer);
      List<Object[]> rows = result.getRows();
      if (this.mode == EXISTS) {
         return Boolean.valueOf(!rows.isEmpty());
      }
      if (this.mode == SCALAR) {
         if (rows.size() > 1) {
            throw new CollectorException("Query", "The subquery returned more than one row.");
         }
         return rows.isEmpty() ? null : rows.get(0)[0];
      }
      Object[] values = new Object[rows.size()];
      for (int i = 0; i < values.length; i++) {
         values[i] = rows.get(i)[0];
      }
      return values;
   }

   @Override
   public Response getResponse(AbstractContext context) {
      return this.mode == EXISTS ? Response.BOOLEAN : new Response(java.sql.Types.VARCHAR, 255);
   }
}
