package ZalnoRo;

import java.util.List;

/**
 * COUNT, SUM, AVG, MIN or MAX over the rows of the current group. Its argument is read on each
 * row; nulls are left out, and with DISTINCT repeated values too. COUNT(*) counts the rows.
 */
public class AggregateHandler extends BaseHandler {
   private final String name;
   private final Handler argument;
   private final boolean distinct;
   private final Group group;

   public AggregateHandler(String name, Handler argument, boolean distinct, Group group) {
      this.name = name.toUpperCase();
      this.argument = argument;
      this.distinct = distinct;
      this.group = group;
   }

   public static boolean isAggregate(String name) {
      switch (name.toUpperCase()) {
         case "COUNT":
         case "SUM":
         case "AVG":
         case "MIN":
         case "MAX":
            return true;
         default:
            return false;
      }
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      RowSet rows = this.group.scope.getRows();
      int saved = rows.getPosition();
      List<Object> seen = new java.util.ArrayList<Object>();
      long count = 0;
      double sum = 0;
      boolean whole = true;
      Object best = null;
      ValueComparator comparator = context.getQueryContext();
      try {
         for (int index : this.group.rows) {
            rows.moveTo(index);
            Object v = this.argument == null ? Boolean.TRUE : this.argument.resolve(context, rows);
            if (v == null || this.distinct && seen.contains(v)) {
               continue;
            }
            seen.add(v);
            count++;
            if (this.name.equals("SUM") || this.name.equals("AVG")) {
               sum += context.getTypeConverter().convert(v, java.sql.Types.DOUBLE, 0, null) instanceof Double ? (Double)context.getTypeConverter().convert(v, java.sql.Types.DOUBLE, 0, null) : 0;
               whole &= v instanceof Long || v instanceof Integer;
            } else if (this.name.equals("MIN") && (best == null || comparator.compare(v, best) < 0) || this.name.equals("MAX") && (best == null || comparator.compare(v, best) > 0)) {
               best = v;
            }
         }
      } finally {
         rows.moveTo(saved);
      }
      switch (this.name) {
         case "COUNT":
            return Long.valueOf(count);
         case "SUM":
            return count == 0 ? null : whole ? (Object)Long.valueOf((long)sum) : (Object)Double.valueOf(sum);
         case "AVG":
            return count == 0 ? null : Double.valueOf(sum / count);
         default:
            return best;
      }
   }

   @Override
   public Response getResponse(AbstractContext context) throws Exception {
      return this.name.equals("COUNT") ? new Response(java.sql.Types.BIGINT, 19) : this.name.equals("AVG") ? new Response(java.sql.Types.DOUBLE, 15) : this.argument.getResponse(context);
   }

   /**
    * The rows of the group being evaluated, by index into the scope's rows.
    */
   public static class Group {
      final Scope scope;
      List<Integer> rows;

      public Group(Scope scope) {
         this.scope = scope;
      }

      public void setRows(List<Integer> rows) {
         this.rows = rows;
      }
   }
}
