package ZalnoRo;

/**
 * Converts the loosely typed values that scalar functions take: each conversion gives the default
 * for a null or a value that does not convert, but text that is no number fails to convert to a
 * number (NumberFormatException), so that a function gives its own error for it.
 */
public class Coerce {
   private static final StatementOptions options = new StatementOptions();

   public static long toLong(Object value, long defaultValue) {
      if (value instanceof String) {
         return (long)toDouble(value, defaultValue);
      }
      return options.asLong(value, defaultValue);
   }

   public static int toInt(Object value, int defaultValue) {
      return (int)toLong(value, defaultValue);
   }

   public static double toDouble(Object value, double defaultValue) {
      if (value instanceof String) {
         double[] parsed = new double[1];
         if (!NumberParser.tryParse((String)value, parsed)) {
            throw new NumberFormatException(Strings.format(ErrorMessages.numberCastFailed, value));
         }
         return parsed[0];
      }
      return options.asDouble(value, defaultValue);
   }

   public static String toText(Object value, String defaultValue) {
      return options.asString(value, defaultValue);
   }

   public static String asString(Object value, String defaultValue) {
      return toText(value, defaultValue);
   }

   /**
    * A new value, so that adding to it leaves the argument unchanged. Text that no engine pattern
    * reads is tried in the locale's and the usual date formats.
    */
   public static DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) {
      DateTimeValue d = options.asDateTime(value, null);
      if (d == null && value instanceof String && !((String)value).trim().isEmpty()) {
         try {
            d = new DateTimeValue(DateValue.parse(((String)value).trim()).getTime().getTime());
         } catch (CollectorException e) {
            // not a date
         }
      }
      return d == null ? defaultValue : d.toValue();
   }

   public static DateTimeValue toValue(DateTimeValue value) {
      return value.toValue();
   }

   /**
    * The text of a date, as the engine writes and reads it.
    */
   public static String format(DateTimeValue value) {
      return value.toString();
   }
}
