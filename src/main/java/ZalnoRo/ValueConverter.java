package ZalnoRo;

/**
 * Converts the text of a cell to a value of a java.sql.Types type, as the engine converts values,
 * and a value to the text that scripts and settings hold: dates as yyyy-MM-dd[ HH:mm:ss], numbers
 * and booleans as written.
 */
public class ValueConverter {
   private final MetadataProvider converter = new MetadataProvider();

   public static ValueConverter forConnection(Connection connection) {
      return new ValueConverter();
   }

   /**
    * The value; null for null text, and for empty text unless the type is a text type.
    */
   public Object convert(String value, int sqlType, int size) throws CollectorException {
      if (value == null || value.isEmpty()) {
         return sqlType == java.sql.Types.VARCHAR || sqlType == java.sql.Types.CHAR ? value : null;
      }
      if ((sqlType == java.sql.Types.DECIMAL || sqlType == java.sql.Types.NUMERIC) && !value.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
         // A currency amount such as $1,234.50 keeps its sign, digits and decimal point.
         value = value.replaceAll("[^\\d.\\-]", "");
      }
      return this.converter.convert(value, sqlType, size, null);
   }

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
