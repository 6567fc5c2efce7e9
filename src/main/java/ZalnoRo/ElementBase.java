package ZalnoRo;

import java.util.Vector;

/**
 * Base of the script elements that hold elements.
 */
abstract class ElementBase {
   protected final Vector elements = new Vector();

   public void add(Element element) {
      this.elements.add(element);
   }

   public int size() {
      return this.elements.size();
   }
}
