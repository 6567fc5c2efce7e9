package ZalnoRo;

/**
 * A constant: a string, a number, TRUE/FALSE or NULL.
 */
public class Literal implements ConstantColumn {
   private final Object value;
   private String alias;

   public Literal(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return this.value;
   }

   @Override
   public boolean isConstant() {
      return true;
   }

   @Override
   public ConstantValue getConstant() {
      return new ConstantValue(this.value);
   }

   @Override
   public String getName() {
      return this.alias;
   }

   public void setAlias(String alias) {
      this.alias = alias;
   }

   @Override
   public String toString() {
      return this.value instanceof String ? "'" + ((String)this.value).replace("'", "''") + "'" : String.valueOf(this.value);
   }
}
