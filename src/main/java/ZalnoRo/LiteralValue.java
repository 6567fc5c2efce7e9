package ZalnoRo;

/**
 * A value held as it is, with its label and type code.
 */
public class LiteralValue implements Value {
   public static final LiteralValue NULL_VALUE = new LiteralValue(null, null, java.sql.Types.NULL, false);
   private Object value;
   private final String label;
   private final int typeCode;
   private final boolean managed;

   /**
    * managed tells whether the row context frees the value with its rows.
    */
   public LiteralValue(Object value, String label, int typeCode, boolean managed) {
      this.value = value;
      this.label = label;
      this.typeCode = typeCode;
      this.managed = managed;
   }

   public String getLabel() {
      return this.label;
   }

   @Override
   public Object getRawValue() {
      return this.value;
   }

   @Override
   public void update(Object value) {
      this.value = value;
   }

   @Override
   public int compareValue(Value other, RowContext context) {
      return new ValueComparator().compare(this.value, other == null ? null : other.getRawValue());
   }

   @Override
   public boolean isNull() {
      return this.value == null;
   }

   @Override
   public int getTypeCode() {
      return this.typeCode;
   }

   @Override
   public int getJoinType() {
      return this.typeCode;
   }

   @Override
   public String toString() {
      return String.valueOf(this.value);
   }
}
