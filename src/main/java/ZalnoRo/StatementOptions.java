package ZalnoRo;

import java.math.BigDecimal;

/**
 * Converts loosely typed values: numbers, booleans, dates and text, each with a default for a
 * value that can't be converted.
 */
public class StatementOptions {
   public String asString(Object value, String defaultValue) {
      return value == null ? defaultValue : String.valueOf(value);
   }

   public long asLong(Object value, long defaultValue) {
      if (value instanceof Number) {
         return ((Number)value).longValue();
      }
      if (value instanceof Boolean) {
         return ((Boolean)value).booleanValue() ? 1 : 0;
      }
      String text = value == null ? null : value.toString().trim();
      if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
         return "true".equalsIgnoreCase(text) ? 1 : 0;
      }
      if (value instanceof DateTimeValue) {
         return ((DateTimeValue)value).toMillis();
      }
      try {
         return value == null ? defaultValue : new BigDecimal(value.toString().trim()).longValue();
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   public double asDouble(Object value, double defaultValue) {
      if (value instanceof Number) {
         return ((Number)value).doubleValue();
      }
      try {
         return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   public DateTimeValue asDateTime(Object value, DateTimeValue defaultValue) {
      if (value instanceof DateTimeValue) {
         return (DateTimeValue)value;
      }
      if (value instanceof java.util.Date) {
         return new DateTimeValue(((java.util.Date)value).getTime(), value instanceof java.sql.Date ? java.sql.Types.DATE : java.sql.Types.TIMESTAMP);
      }
      DateTimeValue parsed = value == null ? null : DateTimeValue.parse(value.toString());
      return parsed == null ? defaultValue : parsed;
   }

   public boolean asBoolean(Object value, boolean defaultValue) {
      if (value instanceof Boolean) {
         return (Boolean)value;
      }
      if (value instanceof Number) {
         return ((Number)value).doubleValue() != 0;
      }
      if (value != null) {
         String s = value.toString().trim();
         if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
         }
         if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
         }
      }
      return defaultValue;
   }
}
