package ZalnoRo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Driver-wide settings, by case-insensitive name.
 */
public class GlobalSettings {
   public static final GlobalSettings defaults = new GlobalSettings();
   private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

   public synchronized void set(String name, String value) {
      this.values.put(name, value);
   }

   public synchronized String getString(String name, String defaultValue) {
      String value = this.values.get(name);
      return value == null ? defaultValue : value;
   }
}
