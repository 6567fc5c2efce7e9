/*
 * Loads and saves arrays of Hashtable under a store name.
 */
package ZalnoRo;

import java.util.Hashtable;

interface HashtableStore {
  Hashtable[] load(String store);

  void save(String store, Hashtable[] tables);
}
