package ZalnoRo;

/**
 * The value of a constant expression.
 */
public class ConstantValue {
   private final Object value;

   public ConstantValue(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return this.value;
   }

   public int toInt(int defaultValue) {
      if (this.value instanceof Number) {
         return ((Number)this.value).intValue();
      }
      try {
         return Integer.parseInt(String.valueOf(this.value).trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }
}
