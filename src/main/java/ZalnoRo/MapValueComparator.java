package ZalnoRo;

import java.util.HashMap;

/**
 * Orders strings by the Integer positions that the given map assigns them. The constructor copies
 * the map's keys into the inherited keys list.
 */
class MapValueComparator extends KeyedComparator {
  HashMap indexMap = null;

  public MapValueComparator(HashMap indexMap) {
    super(new String[] {});
    java.util.Iterator iter = indexMap.keySet().iterator();
    while (iter.hasNext()) {
      keys.add((String) iter.next());
    }
    this.indexMap = indexMap;
  }

  public int compareByIndex(String o1, String o2) {
    // Both strings must be map keys; a missing one makes intValue throw NullPointerException.
    // Example: with {"b":0, "a":1}, comparing "a" with "b" returns 1.
    int index1 = ((Integer) indexMap.get(o1)).intValue();
    int index2 = ((Integer) indexMap.get(o2)).intValue();
    if (index1 > index2) {
      return 1;
    } else if (index1 < index2) {
      return -1;
    } else {
      return 0;
    }
  }

  protected String keyOf(String in) {
    return null;
  }

  @Override
  protected String toKey(Object inputobj) {
    String comVal = (String)inputobj;
    return keyOf(comVal);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByIndex((String) o1, (String) o2);
  }
}
