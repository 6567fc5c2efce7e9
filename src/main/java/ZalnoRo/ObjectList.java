package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values that subclasses read in their own type.
 */
public class ObjectList {
   protected final List<Object> items = new ArrayList<Object>();

   public void add(Object item) {
      this.items.add(item);
   }

   public int size() {
      return this.items.size();
   }
}
