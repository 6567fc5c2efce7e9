package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The components of one repetition of a composite field, in order.
 */
class ComponentGroup {
   private final List<Component> components = new ArrayList<Component>();

   public int size() {
      return this.components.size();
   }

   public Component get(int index) {
      return this.components.get(index);
   }

   public void add(Component component) {
      this.components.add(component);
   }

   public void set(Component component, int index) {
      this.components.set(index, component);
   }
}
