package ZalnoRo;

/**
 * Base of an option given with the sink it applies to and an on/off flag.
 */
abstract class OptionBase {
   protected final Object sink;
   protected final boolean flag;

   protected OptionBase(Object sink, boolean flag) {
      this.sink = sink;
      this.flag = flag;
   }
}
