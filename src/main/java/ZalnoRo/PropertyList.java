package ZalnoRo;

/**
 * The connection property table of CsvDriverInfo.getPropertyMetadata: 18 strings a property. 0 is
 * the display name, 1 the description, 2 the type, 3 the allowed values, 4 the default, 5 the
 * category, 9 "SENSITIVE" or "PASSWORD", 10 the property name.
 */
public class PropertyList {
   public static final int WIDTH = 18;
   public static final int DISPLAY_NAME = 0;
   public static final int DESCRIPTION = 1;
   public static final int TYPE = 2;
   public static final int VALUES = 3;
   public static final int DEFAULT = 4;
   public static final int CATEGORY = 5;
   public static final int NAME = 10;
   private final String[] values;

   public PropertyList(String[] values) {
      this.values = values;
   }

   public int size() {
      return this.values.length / WIDTH;
   }

   public String get(int property, int field) {
      return this.values[property * WIDTH + field];
   }

   /**
    * The index of the property with this name, ignoring case; -1 when there is none.
    */
   public int indexOf(String name) {
      for (int i = 0; i < this.size(); i++) {
         if (this.get(i, NAME).equalsIgnoreCase(name)) {
            return i;
         }
      }
      return -1;
   }
}
