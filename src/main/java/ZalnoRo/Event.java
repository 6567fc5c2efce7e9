package ZalnoRo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row or item of named text values, in the order they were set. Names ignore case.
 */
public class Event {
   private final Map<String, String> values = new LinkedHashMap<String, String>();
   private final Map<String, String> names = new LinkedHashMap<String, String>();

   public Event() {
   }

   public Event(Event other) {
      for (String name : other.getNames()) {
         this.setValue(name, other.getValue(name));
      }
   }

   public String getValue(String name) {
      return name == null ? null : this.values.get(name.toLowerCase());
   }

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
}
