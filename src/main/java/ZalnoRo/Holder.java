package ZalnoRo;

/**
 * A value passed by reference: a call fills in or rewrites value for its caller.
 */
public class Holder<T> {
   public T value;

   public Holder() {
   }

   public Holder(T value) {
      this.value = value;
   }
}
