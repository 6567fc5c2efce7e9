package ZalnoRo;

/**
 * Turns a value into the text that scripts and settings hold: dates as yyyy-MM-dd[ HH:mm:ss],
 * numbers and booleans as written.
 */
public class ValueConverter {
   public String convert(Object value) {
      if (value == null) {
         return null;
      }
      if (value instanceof java.util.Date) {
         return new StatementOptions().asDateTime(value, null).toString();
      }
      if (value instanceof byte[]) {
         return java.util.Base64.getEncoder().encodeToString((byte[])value);
      }
      return value.toString();
   }
}
