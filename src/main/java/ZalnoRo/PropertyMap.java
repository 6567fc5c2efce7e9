package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Connection properties by name, ignoring case, in the order of their names.
 */
public class PropertyMap<V> {
   /**
    * A property and its value.
    */
   public static class Entry {
      public final String key;
      public final Object value;

      Entry(String key, Object value) {
         this.key = key;
         this.value = value;
      }
   }

   /**
    * snapshot option: leave out the properties whose value is null or empty.
    */
   public static final int SKIP_EMPTY = 1;

   private final TreeMap<String, V> values = new TreeMap<String, V>(String.CASE_INSENSITIVE_ORDER);

   public void clear() {
      this.values.clear();
   }

   public boolean containsKey(String key) {
      return this.values.containsKey(key);
   }

   public V get(String key) {
      return this.values.get(key);
   }

   public void put(String key, V value) {
      this.values.put(key, value);
   }

   public int size() {
      return this.values.size();
   }

   public boolean getBoolean(String key, boolean defaultValue) {
      V value = this.values.get(key);
      return value == null ? defaultValue : Strings.toBoolean(value.toString(), defaultValue);
   }

   /**
    * A copy of the properties as text, as a session is opened with them.
    */
   public Map<String, String> snapshot(int options) {
      Map<String, String> copy = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      for (Map.Entry<String, V> e : this.values.entrySet()) {
         String value = e.getValue() == null ? null : e.getValue().toString();
         if ((options & SKIP_EMPTY) != 0 && Strings.isNullOrEmpty(value)) {
            continue;
         }
         copy.put(e.getKey(), value);
      }
      return copy;
   }

   public List<Entry> entries() {
      List<Entry> entries = new ArrayList<Entry>();
      for (Map.Entry<String, V> e : this.values.entrySet()) {
         entries.add(new Entry(e.getKey(), e.getValue()));
      }
      return entries;
   }
}
