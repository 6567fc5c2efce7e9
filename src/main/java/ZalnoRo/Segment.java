package ZalnoRo;

/**
 * A segment of an EDI document as the validators see it: its name, its position in the document,
 * and where each of its fields stands in the text.
 */
class Segment {
   private final String name;
   private final int position;
   private final int[] lines;
   private final int[] columns;

   public Segment(String name, int position, int[] lines, int[] columns) {
      this.name = name;
      this.position = position;
      this.lines = lines;
      this.columns = columns;
   }

   public String getName() { return this.name; }
   public int getPosition() { return this.position; }

   public int getLine(int field) {
      return field >= 0 && field < this.lines.length ? this.lines[field] : 0;
   }

   public int getColumn(int field) {
      return field >= 0 && field < this.columns.length ? this.columns[field] : 0;
   }

   /**
    * Checks a value against a simple element's schema: present when required, within its length
    * bounds, and of its type (digits for N, a number for R). component is 0 for a whole field.
    */
   public static void validateValue(Segment segment, ErrorCollector errors, SimpleSchemaElement schema, String value, int fieldIndex, int component) {
      if (schema == null || errors == null) {
         return;
      }
      String v = value == null ? "" : value;
      String what = (component > 0 ? "Component " + component + " of element " : "Element ") + schema.getName();
      int code = 0;
      String message = null;
      if (FieldUtils.isBlank(v)) {
         if (!schema.isOptional()) {
            code = FieldUtils.MISSING;
            message = what + " is required, but it's missing.";
         }
      } else if (schema.getMinLength() > 0 && v.length() < schema.getMinLength()) {
         code = FieldUtils.TOO_SHORT;
         message = what + " is shorter than " + schema.getMinLength() + ".";
      } else if (schema.getMaxLength() > 0 && v.length() > schema.getMaxLength()) {
         code = FieldUtils.TOO_LONG;
         message = what + " is longer than " + schema.getMaxLength() + ".";
      } else if (!FieldUtils.isOfType(v, schema.getDataType())) {
         code = FieldUtils.INVALID_CHARACTER;
         message = what + " is not a valid " + FieldUtils.typeName(schema.getDataType()) + " value.";
      }
      if (message != null) {
         errors.addError(code, message, segment.getName(), segment.getPosition(), "000", "8", component > 0 ? "1" : "12", fieldIndex, segment.getLine(fieldIndex), segment.getColumn(fieldIndex));
      }
   }

   /**
    * Checks each component of a composite's repetition against its schema.
    */
   public static void validateComponents(Segment segment, ErrorCollector errors, CompositeSchemaElement schema, int fieldIndex, ComponentGroup group) {
      for (int i = 0; i < schema.getComponentCount(); i++) {
         SchemaElement c = schema.getComponent(i);
         if (c instanceof SimpleSchemaElement) {
            validateValue(segment, errors, (SimpleSchemaElement)c, i < group.size() ? group.get(i).getValue() : "", fieldIndex, i + 1);
         }
      }
   }
}
