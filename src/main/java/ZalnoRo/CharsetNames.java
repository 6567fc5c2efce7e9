package ZalnoRo;

import java.nio.charset.Charset;

/**
 * The Java name of a character set as CSV settings write it (UTF-8, utf8, ANSI, OEM, a code page
 * number...); UTF-8 for a name Java doesn't know.
 */
public class CharsetNames {
   public static String normalize(String name) {
      String n = Strings.defaultIfEmpty(name, "UTF-8").trim();
      if (n.equalsIgnoreCase("ANSI")) {
         return "windows-1252";
      }
      if (n.equalsIgnoreCase("OEM")) {
         return "IBM437";
      }
      if (n.equalsIgnoreCase("UNICODE")) {
         return "UTF-16LE";
      }
      if (n.matches("\\d+")) {
         n = "windows-" + n;
      }
      try {
         return Charset.forName(n).name();
      } catch (Exception e) {
         return "UTF-8";
      }
   }
}
