package ZalnoRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The names SharePoint gives fields in OData, where a character that a name can't hold is
 * written _xHHHH_ (its code in hexadecimal), as "Due_x0020_Date".
 */
public class ODataNames {
   private static final Pattern ESCAPE = Pattern.compile("_x([0-9A-Fa-f]{4})_");

   public static String decodeName(String name) {
      Matcher m = ESCAPE.matcher(name);
      StringBuilder decoded = new StringBuilder();
      while (m.find()) {
         m.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char)Integer.parseInt(m.group(1), 16))));
      }
      return m.appendTail(decoded).toString();
   }
}
