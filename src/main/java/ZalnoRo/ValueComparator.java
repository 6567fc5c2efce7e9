package ZalnoRo;

import java.util.Comparator;

/**
 * Orders values for ORDER BY: nulls first, then numbers by value, dates and times by instant,
 * booleans false before true, and text by characters.
 */
public class ValueComparator implements Comparator<Object> {
   @Override
   @SuppressWarnings({"unchecked", "rawtypes"})
   public int compare(Object a, Object b) {
      if (a == null || b == null) {
         return a == null ? (b == null ? 0 : -1) : 1;
      }
      if (a instanceof Number && b instanceof Number) {
         return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
      }
      if (a instanceof Comparable && a.getClass() == b.getClass()) {
         return ((Comparable)a).compareTo(b);
      }
      return a.toString().compareTo(b.toString());
   }
}
