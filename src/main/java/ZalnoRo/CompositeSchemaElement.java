package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite EDI data element: the schema of each of its components, in order.
 */
class CompositeSchemaElement extends SchemaElement {
   private final List<SchemaElement> components = new ArrayList<SchemaElement>();

   @Override
   public boolean isComposite() {
      return true;
   }

   public void addComponent(SchemaElement component) {
      this.components.add(component);
   }

   /**
    * The schema of the component at the index; null past the last.
    */
   public SchemaElement getComponent(int index) {
      return index >= 0 && index < this.components.size() ? this.components.get(index) : null;
   }

   public int getComponentCount() {
      return this.components.size();
   }

   /**
    * Reports each required component that the field's current repetition leaves empty.
    */
   public void validate(RepeatingField field, int index, String label, int position, int line, int column, ErrorCollector errors) {
      for (int i = 0; i < this.components.size(); i++) {
         Component c = field.getElement(i);
         if (!this.components.get(i).isOptional() && (c == null || c.isEmpty())) {
            errors.addError(FieldUtils.MISSING, "Component " + this.components.get(i).getName() + " of " + field.getLabel() + " is required, but it's missing.", label, position, "000", "8", "1", index, line, column);
         }
      }
   }
}
