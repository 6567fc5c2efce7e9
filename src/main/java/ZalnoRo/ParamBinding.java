package ZalnoRo;

import java.io.InputStream;

/**
 * A parameter value an application bound, as a statement's command takes it: its name, the
 * java.sql.Types type it is sent as, and whether it also gives a value back (output). A binary
 * value comes as a stream and is read whole; a date and time value is sent as text when the
 * source writes them in a format of its own (SourceDatetimeStringFormat).
 */
public class ParamBinding extends ParamValue {
   private int sqlType;
   private String datetimeFormat;

   /**
    * direction: 0 input, 1 output (given a value: input and output).
    */
   public ParamBinding(String name, int sqlType, int direction, Object value, boolean bound) {
      super(name, sqlType, direction == 0 ? 0 : value != null ? 2 : 1, value);
      this.sqlType = sqlType;
   }

   public ParamBinding(String name, Object value) {
      this(name, java.sql.Types.VARCHAR, 0, value, true);
   }

   public void setSqlType(int sqlType) {
      this.sqlType = sqlType;
   }

   public void setDatetimeFormat(String datetimeFormat) {
      this.datetimeFormat = datetimeFormat;
   }

   @Override
   public int getType() {
      return this.sqlType;
   }

   @Override
   public Object getValue() {
      Object value = super.getValue();
      try {
         if (value instanceof InputStream) {
            return ((InputStream)value).readAllBytes();
         }
      } catch (java.io.IOException e) {
         throw new IllegalStateException(e);
      }
      if (value instanceof DateTimeValue && !Strings.isNullOrEmpty(this.datetimeFormat)) {
         return new java.text.SimpleDateFormat(this.datetimeFormat).format(new java.util.Date(((DateTimeValue)value).toMillis()));
      }
      return value;
   }
}
