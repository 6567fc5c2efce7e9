package ZalnoRo;

/**
 * A value of a statement with its type, written as text.
 */
public class TypedValue {
   private final ValueType type;
   private final String text;

   public TypedValue(ValueType type, String text) {
      this.type = type;
      this.text = text;
   }

   public ValueType getType() {
      return this.type;
   }

   /**
    * The text of the value; defaultValue for none.
    */
   public String asString(String defaultValue) {
      return this.text == null ? defaultValue : this.text;
   }
}
