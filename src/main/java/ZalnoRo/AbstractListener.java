package ZalnoRo;

/**
 * Base of a listener made for an owner, passing what it hears to a sink.
 */
abstract class AbstractListener {
   protected final Object owner;
   protected final Object sink;

   protected AbstractListener(Object owner, Object sink) {
      this.owner = owner;
      this.sink = sink;
   }
}
