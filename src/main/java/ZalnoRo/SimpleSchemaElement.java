package ZalnoRo;

/**
 * A simple EDI data element: its data type (FieldUtils' codes) and length bounds (0 for none).
 */
class SimpleSchemaElement extends SchemaElement {
   private final int dataType;
   private final int minLength;
   private final int maxLength;

   public SimpleSchemaElement(String type, int minLength, int maxLength) {
      this.dataType = FieldUtils.typeCode(type);
      this.minLength = minLength;
      this.maxLength = maxLength;
   }

   @Override
   public boolean isComposite() {
      return false;
   }

   public int getDataType() { return this.dataType; }
   public int getMinLength() { return this.minLength; }
   public int getMaxLength() { return this.maxLength; }
}
