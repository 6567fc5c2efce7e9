package ZalnoRo;

import java.util.ArrayList;

/**
 * A growable list of strings.
 */
class StringList {
   private final ArrayList<String> items = new ArrayList<String>();

   public void add(String s) {
      this.items.add(s);
   }

   public String get(int index) {
      return this.items.get(index);
   }

   public int size() {
      return this.items.size();
   }

   public void clear() {
      this.items.clear();
   }

   /**
    * The entry as a whole number; 0 when it is not one.
    */
   public int getInt(int index) {
      return Strings.parseInt(this.items.get(index), 0);
   }

   public void removeAt(int index) {
      this.items.remove(index);
   }

   @Override
   public String toString() {
      return this.items.toString();
   }

   /**
    * The index of the first item equal to the text; -1 when there is none.
    */
   public int indexOf(String s) {
      return this.items.indexOf(s);
   }
}
