package ZalnoRo;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * + - * / % on numbers, || on text (and + when either side is text). A null operand gives null;
 * whole numbers stay whole except through "/" that leaves a remainder.
 */
public class ArithmeticHandler extends BaseHandler {
   private final Handler left;
   private final String operator;
   private final Handler right;

   public ArithmeticHandler(Handler left, String operator, Handler right) {
      this.left = left;
      this.operator = operator;
      this.right = right;
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      Object l = this.left.resolve(context, row);
      Object r = this.right.resolve(context, row);
      if (l == null || r == null) {
         return null;
      }
      if (this.operator.equals("||") || this.operator.equals("+") && (l instanceof String || r instanceof String) && !(isNumber(l) && isNumber(r))) {
         return String.valueOf(l) + String.valueOf(r);
      }
      BigDecimal a = new BigDecimal(l.toString().trim());
      BigDecimal b = new BigDecimal(r.toString().trim());
      boolean whole = isWhole(l) && isWhole(r);
      BigDecimal result;
      switch (this.operator) {
         case "+":
            result = a.add(b);
            break;
         case "-":
            result = a.subtract(b);
            break;
         case "*":
            result = a.multiply(b);
            break;
         case "%":
            result = a.remainder(b);
            break;
         default:
            if (b.signum() == 0) {
               throw new CollectorException("Query", "Division by zero.");
            }
            result = a.divide(b, MathContext.DECIMAL64);
            whole = whole && result.stripTrailingZeros().scale() <= 0;
      }
      return whole ? (Object)Long.valueOf(result.longValueExact()) : (Object)Double.valueOf(result.doubleValue());
   }

   private static boolean isNumber(Object o) {
      if (o instanceof Number) {
         return true;
      }
      try {
         new BigDecimal(o.toString().trim());
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   private static boolean isWhole(Object o) {
      return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte || o instanceof String && ((String)o).trim().matches("-?\\d+");
   }

   @Override
   public Response getResponse(AbstractContext context) {
      return new Response(this.operator.equals("||") ? java.sql.Types.VARCHAR : java.sql.Types.DOUBLE, 255);
   }
}
