/*
 * Declares a callback that receives a string value together with its integer index.
 */
package ZalnoRo;

public interface IndexedValueListener {
  void onIndexedValue(int index, String value);
}
