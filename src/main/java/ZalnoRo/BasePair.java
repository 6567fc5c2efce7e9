package ZalnoRo;

/**
 * A key with its value, tagged with the kind of pair it is.
 */
public class BasePair {
   protected final Object key;
   protected final Object value;
   protected int kind;

   public BasePair(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   public void setKind(int kind) {
      this.kind = kind;
   }
}
