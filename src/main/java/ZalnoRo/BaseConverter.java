package ZalnoRo;

/**
 * A converter of one column's text: the column, the converter that reads the text
 * (baseConverter) and the one that writes a value back as text (valueConverter).
 */
abstract class BaseConverter {
   protected Column column;
   protected ValueConverter baseConverter;
   protected ValueConverter valueConverter;
   private boolean useScriptTime;

   /**
    * The writer of a connection's values as text, in the forms that scripts hold.
    */
   static ValueConverter dateConverter(ConnectionConfig conn) {
      return new ValueConverter();
   }

   /**
    * The reader of a connection's date text; with ConvertDatetimeToGMT, timestamps are moved to
    * GMT.
    */
   static ValueConverter timeConverter(ConnectionConfig conn) {
      ValueConverter reader = new ValueConverter();
      reader.setConvertToGmt(conn.getBoolean("ConvertDatetimeToGMT", false));
      return reader;
   }

   /**
    * Whether the text is also read in the forms of the script engine's dates (UseRSBTime).
    */
   void setUseScriptTime(boolean useScriptTime) {
      this.useScriptTime = useScriptTime;
   }

   void init(Column column, ValueConverter valueConverter, ValueConverter baseConverter) {
      this.column = column;
      this.valueConverter = valueConverter;
      this.baseConverter = baseConverter;
      if (this.useScriptTime) {
         this.baseConverter = baseConverter.copy();
         this.baseConverter.setScriptDates(true);
      }
   }

   /**
    * The value of the text as the java.sql.Types type asked for.
    */
   public Object convert(String value, int targetType, int hint) throws CollectorException {
      return this.baseConverter.convert(value, targetType, hint);
   }
}
