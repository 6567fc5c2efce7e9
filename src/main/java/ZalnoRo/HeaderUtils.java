package ZalnoRo;

import java.util.Vector;

/**
 * Lookups in a header list that HeaderParser made.
 */
class HeaderUtils {
   /** The value of the first header of this name (any case), or "" when there is none. */
   static String getHeader(Vector headers, String name) {
      for (int i = 0; i < headers.size(); i++) {
         PartEntry h = (PartEntry) headers.elementAt(i);
         if (h.getName().equalsIgnoreCase(name)) return h.getValue();
      }
      return "";
   }
}
