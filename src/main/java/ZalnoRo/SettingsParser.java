package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses settings written as "Name=Value;Name=Value": a row of [name, value] each. A value may be
 * quoted with double quotes to hold a ';'.
 */
public class SettingsParser {
   public static SettingsHolder parse(String text) {
      List<String[]> rows = new ArrayList<String[]>();
      if (text == null) {
         return new SettingsHolder(rows);
      }
      StringBuilder part = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i <= text.length(); i++) {
         char c = i < text.length() ? text.charAt(i) : ';';
         if (c == '"') {
            quoted = !quoted;
         } else if (c == ';' && !quoted) {
            int eq = part.indexOf("=");
            if (eq > 0) {
               rows.add(new String[]{part.substring(0, eq).trim(), part.substring(eq + 1).trim()});
            }
            part.setLength(0);
         } else {
            part.append(c);
         }
      }
      return new SettingsHolder(rows);
   }
}
