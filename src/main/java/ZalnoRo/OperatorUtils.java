package ZalnoRo;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Helpers shared by operations.
 */
public class OperatorUtils {
   /**
    * The java.sql.Types code of a Java class's values.
    */
   public static int typeOf(Class<?> type) {
      if (type == Long.class || type == Integer.class || type == Short.class || type == Byte.class) {
         return type == Long.class ? Types.BIGINT : Types.INTEGER;
      }
      if (type == Double.class || type == Float.class) {
         return Types.DOUBLE;
      }
      if (type == BigDecimal.class) {
         return Types.DECIMAL;
      }
      if (type == Boolean.class) {
         return Types.BOOLEAN;
      }
      if (java.util.Date.class.isAssignableFrom(type)) {
         return type == java.sql.Date.class ? Types.DATE : type == java.sql.Time.class ? Types.TIME : Types.TIMESTAMP;
      }
      if (type == byte[].class) {
         return Types.VARBINARY;
      }
      return Types.VARCHAR;
   }
}
