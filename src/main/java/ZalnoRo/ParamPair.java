/*
 * A BasePair whose kind is set to 5 on construction.
 */
package ZalnoRo;

public class ParamPair extends BasePair {
   public ParamPair(Object key, Object value) {
      super(key, value);
      this.setKind(5);
   }
}
