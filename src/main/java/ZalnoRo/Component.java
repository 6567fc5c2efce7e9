package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * One component of a composite EDI field: its value (with sub-components, if set), its schema,
 * and whether it is nil.
 */
class Component {
   private String value = "";
   private final List<String> subValues = new ArrayList<String>();
   private SchemaElement schema;
   private boolean nil;

   public String getValue() {
      return this.value;
   }

   public void setValue(String value) {
      this.value = value == null ? "" : value;
      this.subValues.clear();
   }

   /**
    * The text of the component: its value, or its sub-components joined by ':' when it has them.
    */
   public String getText() {
      return this.subValues.isEmpty() ? this.value : String.join(":", this.subValues);
   }

   public String getRawValue() {
      return this.value;
   }

   public void setSubValue(int index, String value) {
      while (this.subValues.size() <= index) {
         this.subValues.add("");
      }
      this.subValues.set(index, value == null ? "" : value);
   }

   public boolean isEmpty() {
      return FieldUtils.isBlank(this.getText().replace(":", ""));
   }

   public boolean isOptional() {
      return this.schema == null || this.schema.isOptional();
   }

   public void setNil(boolean nil) {
      this.nil = nil;
   }

   public boolean isNil() {
      return this.nil;
   }

   public SchemaElement getSchema() {
      return this.schema;
   }

   public void setSchema(SchemaElement schema) {
      this.schema = schema;
   }

   /**
    * Starts the component empty under the schema.
    */
   public void initSchema(SchemaElement schema) {
      this.schema = schema;
      this.setValue("");
   }

   public int getDataType() {
      return this.schema instanceof SimpleSchemaElement ? ((SimpleSchemaElement)this.schema).getDataType() : 0;
   }

   public void appendTo(Delimiters delimiters, boolean includeEmpty, StringBuilder out) {
      if (this.subValues.isEmpty()) {
         ValueWriter.appendValue(this.schema instanceof SimpleSchemaElement ? (SimpleSchemaElement)this.schema : null, this.value, delimiters, out);
      } else {
         out.append(String.join(String.valueOf(delimiters.getSubComponentSeparator()), this.subValues));
      }
   }

   /**
    * Checks the value against the component's schema, as component number index of its field
    * (the field's own index is not known here, so errors give 0 for it).
    */
   public void validate(Segment segment, int index, ErrorCollector errors) {
      if (this.schema instanceof SimpleSchemaElement) {
         Segment.validateValue(segment, errors, (SimpleSchemaElement)this.schema, this.value, 0, index);
      }
   }
}
