package ZalnoRo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row or item of named text values, in the order they were set. Names ignore case.
 */
public class Event implements ConfigSettings {
   private final Map<String, String> values = new LinkedHashMap<String, String>();
   private final Map<String, String> names = new LinkedHashMap<String, String>();

   public Event() {
   }

   public Event(Event other) {
      for (String name : other.getNames()) {
         this.setValue(name, other.getValue(name));
      }
   }

   /**
    * The value of the name; name#n, when no value has that very name, is the n-th value of name.
    */
   public String getValue(String name) {
      String value = name == null ? null : this.values.get(name.toLowerCase());
      java.util.regex.Matcher m = value != null || name == null ? null : NUMBERED.matcher(name);
      return m != null && m.matches() && Integer.parseInt(m.group(2)) > 0 ? this.getValue(m.group(1), Integer.parseInt(m.group(2)) - 1) : value;
   }

   private static final java.util.regex.Pattern NUMBERED = java.util.regex.Pattern.compile("(.+)#(\\d{1,9})");

   public String get(String name) {
      return this.getValue(name);
   }

   public String getProperty(String name) {
      return this.getValue(name);
   }

   public void setValue(String name, String value) {
      String key = name.toLowerCase();
      this.names.putIfAbsent(key, name);
      this.values.put(key, value);
   }

   public void set(String name, String value) {
      this.setValue(name, value);
   }

   public void put(String name, String value) {
      this.setValue(name, value);
   }

   public boolean contains(String name) {
      return this.values.containsKey(name.toLowerCase());
   }

   public void remove(String name) {
      this.values.remove(name.toLowerCase());
      this.names.remove(name.toLowerCase());
   }

   /**
    * The names of the values, as first set, in order.
    */
   public List<String> getNames() {
      return new ArrayList<String>(this.names.values());
   }

   public int size() {
      return this.values.size();
   }

   @Override
   public String toString() {
      return this.values.toString();
   }

   private final Map<String, List<String>> arrays = new LinkedHashMap<String, List<String>>();

   /**
    * Sets element index of a value of several elements.
    */
   public void setAt(String name, String value, int index) {
      List<String> elements = this.arrays.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<String>());
      while (elements.size() <= index) {
         elements.add(null);
      }
      elements.set(index, value);
   }

   public String getValueAt(String name, int index) {
      List<String> elements = this.arrays.get(name.toLowerCase());
      return elements == null || index >= elements.size() ? null : elements.get(index);
   }

   /**
    * The value as a whole number; defaultValue when it is missing or not one.
    */
   public int getInt(String name, int defaultValue) {
      return Strings.parseInt(this.getValue(name), defaultValue);
   }

   private final Map<String, List<String>> more = new LinkedHashMap<String, List<String>>();

   /**
    * Adds a value under a name that may hold several; getValue(name) gives the first.
    */
   public void addValue(String name, String value) {
      if (!this.contains(name)) {
         this.setValue(name, value);
      } else {
         this.more.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<String>()).add(value);
      }
   }

   /**
    * The index-th value of a name that holds several; null past the last.
    */
   public String getValue(String name, int index) {
      if (index == 0) {
         return this.getValue(name);
      }
      List<String> rest = this.more.get(name.toLowerCase());
      return rest == null || index > rest.size() ? null : rest.get(index - 1);
   }

   public int countValues(String name) {
      List<String> rest = this.more.get(name.toLowerCase());
      return !this.contains(name) ? 0 : 1 + (rest == null ? 0 : rest.size());
   }

   /**
    * Removes all the values of the name.
    */
   public void removeValue(String name) {
      this.remove(name);
      this.more.remove(name.toLowerCase());
   }

   /**
    * Sets the values of a row: each name takes the value at its index.
    */
   public void setRow(Map<String, Integer> indices, List<?> row) {
      List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(indices.entrySet());
      entries.sort(Map.Entry.comparingByValue());
      for (Map.Entry<String, Integer> e : entries) {
         Object value = e.getValue() >= 0 && e.getValue() < row.size() ? row.get(e.getValue()) : null;
         this.setValue(e.getKey(), value == null ? null : value.toString());
      }
   }

   /**
    * The position of each name, in order.
    */
   public Map<String, Integer> getIndices() {
      Map<String, Integer> indices = new LinkedHashMap<String, Integer>();
      for (String name : this.getNames()) {
         indices.put(name, indices.size());
      }
      return indices;
   }

   /**
    * The values in the order of their names.
    */
   public List<String> getValues() {
      return new ArrayList<String>(this.values.values());
   }

   public String getSetting(String name) {
      return this.getValue(name);
   }

   public void setSetting(String name, String value) {
      this.setValue(name, value);
   }

   /**
    * The names that match a pattern, where * stands for any run of characters.
    */
   public List<String> find(String pattern) {
      List<String> names = new ArrayList<String>();
      for (String name : this.getNames()) {
         if (Strings.matchesWildcard(pattern, name)) {
            names.add(name);
         }
      }
      return names;
   }

   public void setAttribute(String name, String value) {
      this.setValue(name, value);
   }

   /**
    * Keeps only the values whose names match the pattern (* stands for any run of characters).
    */
   public void select(String pattern) {
      for (String name : this.getNames()) {
         if (!Strings.matchesWildcard(pattern, name)) {
            this.removeValue(name);
         }
      }
   }

   public String getString(String name) {
      return this.getValue(name);
   }

   /**
    * The number of elements of a value of several elements.
    */
   public int getCount(String name) {
      List<String> elements = this.arrays.get(name.toLowerCase());
      return elements == null ? 0 : elements.size();
   }

   public String getArrayValue(String name, int index) {
      return this.getValueAt(name, index);
   }

   /**
    * Sets the index-th of the values a name holds (see addValue); the ones before it that are
    * missing are null.
    */
   public void setIndexed(String name, String value, int index) {
      if (index == 0 || !this.contains(name)) {
         this.setValue(name, index == 0 ? value : null);
      }
      if (index > 0) {
         List<String> rest = this.more.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<String>());
         while (rest.size() < index) {
            rest.add(null);
         }
         rest.set(index - 1, value);
      }
   }

   /**
    * The names that match the pattern (see find), as first set.
    */
   public String[] getAll(String pattern) {
      return this.find(pattern).toArray(new String[0]);
   }

   /**
    * The names equal to the name, ignoring case: one or none.
    */
   public String[] findAttributes(String name) {
      return this.contains(name) ? new String[] {this.names.get(name.toLowerCase())} : new String[0];
   }

   private boolean recorded;

   /**
    * Marks the event as one a request kept among its answer's records.
    */
   public void setRecorded(boolean recorded) {
      this.recorded = recorded;
   }

   public boolean isRecorded() {
      return this.recorded;
   }

   /**
    * Keeps the values whose names match the pattern (see find).
    */
   public void setFilter(String pattern) {
      for (String name : this.getNames()) {
         if (!Strings.matchesWildcard(pattern, name)) {
            this.removeValue(name);
         }
      }
   }

   /**
    * Replaces the values with those of the map.
    */
   public void setAttributes(Map<?, ?> attributes) {
      for (String name : this.getNames()) {
         this.removeValue(name);
      }
      for (Map.Entry<?, ?> e : attributes.entrySet()) {
         this.setValue(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
      }
   }
}
