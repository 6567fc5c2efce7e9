package ZalnoRo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Detects the type of each column from the values it sees: the narrowest of boolean, integer,
 * long, double, currency, date and datetime that every non-empty value fits, else string;
 * unknown for a column with no value.
 */
public class ColumnBuilder {
   private static final String[] ORDER = {"boolean", "integer", "long", "double", "currency", "date", "datetime", "string"};
   private static final String[] DATE_FORMATS = {"yyyy-MM-dd", "yyyy/MM/dd", "MM/dd/yyyy"};
   private static final String[] DATETIME_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss.SSS"};
   private final TypeOptions options;
   private final Map<String, Integer> types = new LinkedHashMap<String, Integer>();

   public ColumnBuilder() {
      this(new TypeOptions());
   }

   public ColumnBuilder(TypeOptions options) {
      this.options = options;
   }

   /**
    * Takes a value of the column; a null or empty value only makes the column known.
    */
   public void addColumnValue(String name, String value) {
      Integer current = this.types.get(name);
      if (value == null || value.trim().isEmpty()) {
         this.types.putIfAbsent(name, -1);
         return;
      }
      int at = Math.max(current == null ? 0 : current, 0);
      while (at < ORDER.length - 1 && (this.options.isIgnored(ORDER[at]) || !this.fits(ORDER[at], value.trim()))) {
         at++;
      }
      this.types.put(name, at);
   }

   public ArrayList<String> buildNames() {
      return new ArrayList<String>(this.types.keySet());
   }

   public String detectType(String name) {
      Integer at = this.types.get(name);
      return at == null || at < 0 ? "unknown" : ORDER[at];
   }

   private boolean fits(String type, String value) {
      switch (type) {
         case "boolean":
            return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
         case "integer":
            return value.matches("[-+]?\\d{1,10}") && Long.parseLong(value.replace("+", "")) == (int)Long.parseLong(value.replace("+", ""));
         case "long":
            return value.matches("[-+]?\\d{1,19}");
         case "double":
            return value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
         case "currency":
            return value.matches("[-+]?[$\u20ac\u00a3\u00a5]\\s?[-+]?\\d{1,3}(,?\\d{3})*(\\.\\d+)?");
         case "date":
            return this.parses(value, this.options.preferredDateFormats) || this.parses(value, DATE_FORMATS);
         case "datetime":
            return this.parses(value, DATETIME_FORMATS);
         default:
            return true;
      }
   }

   private boolean parses(String value, String[] formats) {
      for (String f : formats) {
         SimpleDateFormat format = new SimpleDateFormat(f);
         format.setLenient(false);
         ParsePosition p = new ParsePosition(0);
         if (format.parse(value, p) != null && p.getIndex() == value.length()) {
            return true;
         }
      }
      return false;
   }
}
