package ZalnoRo;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects a session keeps between commands by name, such as a stream the host handed over.
 */
public class CacheStore {
   private final Map<String, Object> values = new HashMap<String, Object>();

   public synchronized Object get(String name) {
      return this.values.get(name);
   }

   public synchronized void put(String name, Object value) {
      this.values.put(name, value);
   }
}
