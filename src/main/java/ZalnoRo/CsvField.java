package ZalnoRo;

/**
 * A named value as it stands in a delimited line, quoted when it holds a delimiter or a quote.
 */
class CsvField {
   public String name;
   public String rawValue;

   /**
    * The value without its surrounding quotes, doubled quotes made single.
    */
   public String unescape() {
      String v = this.rawValue == null ? "" : this.rawValue;
      if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
         v = v.substring(1, v.length() - 1).replace("\"\"", "\"");
      }
      return v;
   }

   /**
    * The value as written in a line: quoted, with quotes doubled, when it holds , ; : or ".
    */
   public String toCsvField() {
      String v = this.rawValue == null ? "" : this.rawValue;
      if (v.indexOf(',') < 0 && v.indexOf(';') < 0 && v.indexOf(':') < 0 && v.indexOf('"') < 0) {
         return v;
      }
      return "\"" + v.replace("\"", "\"\"") + "\"";
   }
}
