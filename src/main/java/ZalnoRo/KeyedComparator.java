package ZalnoRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base of a comparator over a list of keys, which a subclass may add to; toKey gives the key of a
 * value.
 */
abstract class KeyedComparator implements Comparator<Object> {
   protected final List<String> keys;

   protected KeyedComparator(String[] keys) {
      this.keys = new ArrayList<String>(Arrays.asList(keys));
   }

   protected abstract String toKey(Object value);
}
