/*
 * Declares a callback that receives indexed, paired and triple values; an implementer supplies all
 * three methods.
 */
package ZalnoRo;

public interface ValueListener
{
  void onIndexedValue(int idx, String path);
  void onPairValue(String p1, String p2);
  void onTripleValue(String p1, String p2, int p3);
}
