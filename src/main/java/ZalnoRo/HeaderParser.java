package ZalnoRo;

import java.util.Vector;

/**
 * Splits a MIME header block into its headers.
 */
class HeaderParser {
   /**
    * Adds a PartEntry for each "Name: value" line to the list; lines starting with a space or tab
    * continue the header before, and an empty line ends the block.
    */
   static void parse(Vector headers, String text) {
      if (text == null) return;
      PartEntry last = null;
      for (String line : text.split("\r?\n")) {
         if (line.isEmpty()) break;
         if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && last != null) {
            last.setValue(last.getValue() + " " + line.trim());
            continue;
         }
         int colon = line.indexOf(':');
         if (colon <= 0) continue;
         last = new PartEntry(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
         headers.add(last);
      }
   }
}
