package ZalnoRo;

import java.util.Vector;

public class RecordBuffer {
   private Vector values = new Vector();

   public String getString(int index) {
      // Out-of-range indexes and null entries both read as an empty string.
      return index >= 0 && index < this.values.size() ? (this.values.elementAt(index) == null ? "" : this.values.elementAt(index).toString()) : "";
   }

   public int addInt(int value) {
      this.values.addElement("" + value);
      return 0;
   }

   public int addString(String value) {
      this.values.addElement(value);
      return 0;
   }

   public int addPrefix(String value, int length) {
      // The length is clamped to the string, so a prefix longer than the value returns the whole
      // value.
      if (length > value.length()) {
         length = value.length();
      }

      this.values.addElement(value.substring(0, length));
      return 0;
   }

   public int appendToLast(String value) {
      int idx = this.values.size() - 1;
      // Throws when the buffer is empty, and fails with a cast error if the last entry is not a
      // String.
      String temp = (String)this.values.elementAt(idx);
      temp = temp + value;
      this.values.setElementAt(temp, idx);
      return 0;
   }

   public int truncate(int length) {
      // Growing the size pads with nulls, and getString reads those as "".
      this.values.setSize(length);
      return 0;
   }

   public int setString(int index, String value) {
      this.values.setElementAt(value, index);
      return 0;
   }

   public int setValue(int index, RecordValue value) {
      return this.setString(index, value.asString());
   }

   public int setInt(int index, int value) {
      this.values.setElementAt("" + value, index);
      return 0;
   }

   public int size() {
      return this.values.size();
   }

   public void clear() {
      this.values.setSize(0);
   }

   public int getInt(int index) {
      int n = 0;

      try {
         // Non-numeric, empty or missing entries all give 0.
         return Integer.parseInt(this.getString(index));
      } catch (Exception e) {
         return 0;
      }
   }

   public int getLength(int index) {
      return this.getString(index).length();
   }

   public int removeLast() {
      return this.size() > 0 ? this.truncate(this.size() - 1) : 0;
   }

   public int indexOf(String searchFor) {
      return this.values.indexOf(searchFor);
   }

   public int indexOfFrom(String searchFor, int start) {
      return this.values.indexOf(searchFor, start);
   }

   public String[] toArray() {
      return (String[])this.values.toArray(new String[0]);
   }
}
