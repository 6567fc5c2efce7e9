package ZalnoRo;

/**
 * A column's value in the current row, with its name, label and type.
 */
public class ColumnValue {
   private final String name;
   private final String label;
   private final int type;
   private final Object value;

   public ColumnValue(String name, String label, int type, Object value) {
      this.name = name;
      this.label = label;
      this.type = type;
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getLabel() {
      return this.label;
   }

   public int getType() {
      return this.type;
   }

   public Object getValue() {
      return this.value;
   }
}
