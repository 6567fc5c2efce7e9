package ZalnoRo;

/**
 * Writes the value of a simple EDI element into a segment's text: numbers (N) padded with
 * leading zeros and other text with trailing blanks to the schema's minimum length.
 */
class ValueWriter {
   public static void appendValue(SimpleSchemaElement schema, String value, Delimiters delimiters, StringBuilder out) {
      String v = value == null ? "" : value;
      if (schema != null && !v.isEmpty() && v.length() < schema.getMinLength()) {
         String pad = (schema.getDataType() == 3 ? "0" : " ").repeat(schema.getMinLength() - v.length());
         v = schema.getDataType() == 3 ? pad + v : v + pad;
      }
      out.append(v);
   }
}
