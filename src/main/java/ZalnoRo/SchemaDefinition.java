package ZalnoRo;

/**
 * The layout of a table's files as a schema gives it: fixed-length or delimited, and the name of
 * its format.
 */
public class SchemaDefinition {
   public boolean fixedLength;
   public String format;

   /**
    * The format name of an FMT value: CsvDelimited (the default), TabDelimited, FixedLength, or
    * Delimited(x) for another delimiter x.
    */
   public static String resolveFormatName(String fmt) {
      String f = Strings.defaultIfEmpty(fmt, "CsvDelimited").trim();
      if (f.equalsIgnoreCase("CsvDelimited") || f.equals(",")) {
         return "CsvDelimited";
      }
      if (f.equalsIgnoreCase("TabDelimited") || f.equals("\t")) {
         return "TabDelimited";
      }
      if (f.equalsIgnoreCase("FixedLength")) {
         return "FixedLength";
      }
      return f.toLowerCase().startsWith("delimited(") ? f : "Delimited(" + f + ")";
   }
}
