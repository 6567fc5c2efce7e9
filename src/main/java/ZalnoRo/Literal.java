package ZalnoRo;

/**
 * A constant: a string, a number, TRUE/FALSE or NULL.
 */
public class Literal implements ConstantColumn, SyntaxNode, Reference {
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

   @Override
   public Literal getLiteral() {
      return this;
   }

   public ValueType getType() {
      if (this.value == null) {
         return ValueType.NULL;
      }
      if (this.value instanceof Boolean) {
         return ValueType.BOOLEAN;
      }
      if (this.value instanceof Number) {
         return ValueType.NUMBER;
      }
      return this.value instanceof DateTimeValue ? ValueType.DATETIME : ValueType.STRING;
   }

   /**
    * The java.sql.Types type of the constant.
    */
   public int getTypeCode() {
      return this.value == null ? java.sql.Types.NULL : QueryExecutor.typeOf(this.value);
   }

   public String asString(String defaultValue) {
      return this.value == null ? defaultValue : this.value.toString();
   }

   public boolean asBoolean(boolean defaultValue) {
      return new StatementOptions().asBoolean(this.value, defaultValue);
   }

   public double asNumber(double defaultValue) {
      return new StatementOptions().asDouble(this.value, defaultValue);
   }

   public DateTime asDateTime(DateTime defaultValue) {
      DateTimeValue d = new StatementOptions().asDateTime(this.value, null);
      return d == null ? defaultValue : new DateTime(new java.util.Date(d.toMillis()));
   }

   /**
    * The value as text; defaultValue for NULL.
    */
   public String getString(String defaultValue) {
      return this.value == null ? defaultValue : String.valueOf(this.value);
   }

   /**
    * The value as text, numbers written as in the locale's digits without grouping.
    */
   public String getString(String defaultValue, java.util.Locale locale) {
      if (this.value instanceof Number && !(this.value instanceof Long) && !(this.value instanceof Integer)) {
         return new java.math.BigDecimal(this.value.toString()).stripTrailingZeros().toPlainString();
      }
      return this.getString(defaultValue);
   }
}
