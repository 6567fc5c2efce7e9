package ZalnoRo;

/**
 * Converts a TIME column as DateConverter does; when KeepRawStringDataTypes names TIME, the
 * column's values stay the text of the file.
 */
class TimeConverter extends DateConverter {
   @Override
   public Object convert(String value, int targetType, int hint) throws CollectorException {
      return this.keepRawStrings ? value : super.convert(value, targetType, hint);
   }
}
