package ZalnoRo;

/**
 * A function the library knows by name but can't run.
 */
public class UnsupportedResult implements Result {
   private final String name;

   public UnsupportedResult(String name) {
      this.name = name;
   }

   @Override
   public Object call(AbstractContext context, Object[] arguments) throws Exception {
      throw new CollectorException("Function", "The function " + this.name + " is not supported.");
   }
}
