package ZalnoRo;

/**
 * Converts the text of a cell to a value of a java.sql.Types type, as the engine converts values,
 * and a value to the text that scripts and settings hold: dates as yyyy-MM-dd[ HH:mm:ss], numbers
 * and booleans as written.
 */
public class ValueConverter {
   private final MetadataProvider converter = new MetadataProvider();

   public static ValueConverter forConnection(Connection connection) {
      ValueConverter converter = new ValueConverter();
      converter.connection = connection;
      return converter;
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
      boolean scriptDate = this.scriptDates && (sqlType == java.sql.Types.DATE || sqlType == java.sql.Types.TIME || sqlType == java.sql.Types.TIMESTAMP) && DateTimeValue.parse(value) == null;
      Object converted = scriptDate ? new DateTimeValue(Strings.parseDate(value, null).toMillis(), sqlType) : this.converter.convert(value, sqlType, size, null);
      if (this.toGmt && sqlType == java.sql.Types.TIMESTAMP) {
         long millis = ((DateTimeValue)converted).toMillis();
         return new DateTimeValue(millis - java.util.TimeZone.getDefault().getOffset(millis), sqlType);
      }
      return converted;
   }

   public String convert(Object value) {
      if (value == null) {
         return null;
      }
      if (value instanceof DateTimeValue && this.patternOf(((DateTimeValue)value).getSqlType()) != null) {
         return ((DateTimeValue)value).format(this.patternOf(((DateTimeValue)value).getSqlType()));
      }
      if (value instanceof java.util.Date) {
         return new StatementOptions().asDateTime(value, null).toString();
      }
      if (value instanceof byte[]) {
         return java.util.Base64.getEncoder().encodeToString((byte[])value);
      }
      return value.toString();
   }

   private Connection connection;
   private final java.util.Map<Column, DateConverter> dateConverters = new java.util.IdentityHashMap<Column, DateConverter>();
   private String dateTimeFormat;
   private String dateFormat;
   private String timeFormat;
   private boolean toGmt;
   private boolean scriptDates;

   /**
    * The value of a column's text as the type asked for: a DATE, TIME or TIMESTAMP column's
    * through its DateConverter, made from the connection's settings (MinimumDateTime,
    * KeepRawStringDataTypes, UseRSBTime, ConvertDatetimeToGMT).
    */
   public Object convert(String value, Column column, int sqlType) throws CollectorException {
      int type = column.getSize();
      if (type != java.sql.Types.DATE && type != java.sql.Types.TIME && type != java.sql.Types.TIMESTAMP) {
         return this.convert(value, sqlType, 0);
      }
      DateConverter converter = this.dateConverters.get(column);
      if (converter == null) {
         ConnectionConfig config = new ConnectionConfig();
         if (this.connection != null) {
            for (String name : this.connection.getPropertyNames()) {
               config.set(name, this.connection.getString(name));
            }
         }
         converter = DateConverter.create(config, column);
         this.dateConverters.put(column, converter);
      }
      return converter.convert(value, sqlType, 0);
   }

   /**
    * A converter with this one's formats and settings.
    */
   public ValueConverter copy() {
      ValueConverter copy = new ValueConverter();
      copy.connection = this.connection;
      copy.dateTimeFormat = this.dateTimeFormat;
      copy.dateFormat = this.dateFormat;
      copy.timeFormat = this.timeFormat;
      copy.toGmt = this.toGmt;
      copy.scriptDates = this.scriptDates;
      return copy;
   }

   /**
    * The patterns that timestamps, dates and times are written in (fff: fractions of a second).
    */
   public void setDateTimeFormat(String pattern) {
      this.dateTimeFormat = pattern.replace('f', 'S');
   }

   public void setDateFormat(String pattern) {
      this.dateFormat = pattern.replace('f', 'S');
   }

   public void setTimeFormat(String pattern) {
      this.timeFormat = pattern.replace('f', 'S');
   }

   /**
    * Whether timestamps read are moved from local time to GMT.
    */
   public void setConvertToGmt(boolean toGmt) {
      this.toGmt = toGmt;
   }

   /**
    * Whether dates are also read in the forms that scripts read (DateValue), such as 5-Jan-2024.
    */
   public void setScriptDates(boolean scriptDates) {
      this.scriptDates = scriptDates;
   }

   private String patternOf(int sqlType) {
      return sqlType == java.sql.Types.DATE ? this.dateFormat : sqlType == java.sql.Types.TIME ? this.timeFormat : this.dateTimeFormat;
   }
}
