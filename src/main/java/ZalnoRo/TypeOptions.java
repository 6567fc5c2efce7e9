package ZalnoRo;

import java.util.HashSet;
import java.util.Set;

/**
 * What type detection may conclude: the types it must not give (IgnoreTypes), the date formats
 * to try first, and the culture of numbers and dates.
 */
public class TypeOptions {
   public String[] preferredDateFormats = new String[0];
   public String culture;
   private final Set<String> ignored = new HashSet<String>();

   /**
    * A comma-separated list of type names (date, datetime, integer...) that columns never get.
    */
   public void setIgnoreTypes(String types) {
      this.ignored.clear();
      for (String t : Strings.split(Strings.defaultIfEmpty(types, ""), ",")) {
         if (!t.trim().isEmpty()) {
            this.ignored.add(t.trim().toLowerCase());
         }
      }
   }

   public boolean isIgnored(String type) {
      return this.ignored.contains(type);
   }
}
