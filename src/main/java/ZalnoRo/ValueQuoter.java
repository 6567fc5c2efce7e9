package ZalnoRo;

/**
 * Writes a value into a connection string: a value with a ';', '=', brace, quote or surrounding
 * blank is enclosed in braces, with each '}' in it doubled.
 */
public class ValueQuoter {
   public static String quote(String value) {
      if (value == null) {
         return "";
      }
      if (value.matches(".*[;={}\"].*") || !value.equals(value.trim())) {
         return "{" + value.replace("}", "}}") + "}";
      }
      return value;
   }
}
