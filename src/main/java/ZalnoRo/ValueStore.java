package ZalnoRo;

import java.util.HashMap;
import java.util.Map;

/**
 * A NamedValueStore in memory: the state a command keeps between the runs of its operations.
 */
public class ValueStore implements NamedValueStore {
   private final Map<String, ThrowingAction> values = new HashMap<String, ThrowingAction>();

   @Override
   public synchronized void put(String name, ThrowingAction value) {
      this.values.put(name, value);
   }

   @Override
   public synchronized ThrowingAction get(String name) {
      return this.values.get(name);
   }

   @Override
   public synchronized void remove(String name) {
      this.values.remove(name);
   }

   /**
    * Runs each value's action (a state's clean-up, such as closing a cursor) and forgets them.
    */
   @Override
   public synchronized void clear() {
      for (ThrowingAction value : this.values.values()) {
         try {
            value.run();
         } catch (Exception e) {
            // A failed clean-up must not keep the others from running.
         }
      }
      this.values.clear();
   }
}
