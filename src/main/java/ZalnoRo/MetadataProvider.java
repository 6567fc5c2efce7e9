package ZalnoRo;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converts values to the Java form of a java.sql.Types type: text to String, whole numbers to Long,
 * other numbers to Double or BigDecimal, dates and times to DateTimeValue, booleans to Boolean.
 */
public class MetadataProvider {
   private final StatementOptions options = new StatementOptions();

   public boolean toBoolean(Object value, boolean defaultValue) {
      return this.options.asBoolean(value, defaultValue);
   }

   public Object convert(Object value, int sqlType, int size, Object format) throws CollectorException {
      if (value == null) {
         return null;
      }
      switch (sqlType) {
         case Types.CHAR:
         case Types.VARCHAR:
         case Types.LONGVARCHAR:
         case Types.NVARCHAR:
            return value.toString();
         case Types.TINYINT:
         case Types.SMALLINT:
         case Types.INTEGER:
         case Types.BIGINT:
            if (value instanceof Long) {
               return value;
            }
            if (!(value instanceof Number) && this.options.asDouble(value, Double.NaN) != this.options.asDouble(value, 0)) {
               throw cannotConvert(value, sqlType);
            }
            return Long.valueOf(this.options.asLong(value, 0));
         case Types.DOUBLE:
         case Types.FLOAT:
         case Types.REAL:
            double d = this.options.asDouble(value, Double.NaN);
            if (Double.isNaN(d)) {
               throw cannotConvert(value, sqlType);
            }
            return Double.valueOf(d);
         case Types.DECIMAL:
         case Types.NUMERIC:
            try {
               return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
               throw cannotConvert(value, sqlType);
            }
         case Types.BOOLEAN:
         case Types.BIT:
            return Boolean.valueOf(this.options.asBoolean(value, false));
         case Types.DATE:
         case Types.TIME:
         case Types.TIMESTAMP:
            DateTimeValue dt = this.options.asDateTime(value, null);
            if (dt == null) {
               throw cannotConvert(value, sqlType);
            }
            return new DateTimeValue(dt.toMillis(), sqlType);
         default:
            return value;
      }
   }

   private static CollectorException cannotConvert(Object value, int sqlType) {
      return new CollectorException("Conversion", "Cannot convert the value [" + value + "] to the type " + SqlTypes.getName(sqlType) + ".");
   }
}
