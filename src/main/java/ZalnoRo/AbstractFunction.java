package ZalnoRo;

import java.util.Arrays;

/**
 * The base of the SQL scalar functions: a name, the java.sql.Types type of the result and the
 * fewest and most arguments. The engine calls it as a Result; it checks the argument count and
 * evaluates the function in an EvalContext over the query's context.
 */
public abstract class AbstractFunction implements Result {
   private static final String[] EXACT_COUNT = {ErrorMessages.noParametersAccepted, ErrorMessages.oneParameterRequired, ErrorMessages.twoParametersRequired, ErrorMessages.threeParametersRequired, null, ErrorMessages.fiveParametersRequired};
   protected static final Coerce converter = new Coerce();
   private final String name;
   private final int type;
   private final int minArgs;
   private final int maxArgs;

   protected AbstractFunction(String name, int type, int minArgs, int maxArgs) {
      this.name = name;
      this.type = type;
      this.minArgs = minArgs;
      this.maxArgs = maxArgs;
   }

   public String getName() {
      return this.name;
   }

   public int getType() {
      return this.type;
   }

   /**
    * The java.sql.Types type of each argument; Column.UNKNOWN_TYPE where any value goes.
    */
   public int[] getArgumentTypes() {
      int[] types = new int[this.maxArgs];
      Arrays.fill(types, Column.UNKNOWN_TYPE);
      return types;
   }

   /**
    * Whether the same arguments always give the same value.
    */
   public boolean isDeterministic() {
      return true;
   }

   /**
    * Whether the engine computes the function itself (an aggregate) rather than through evaluate.
    */
   public boolean isFlagged() {
      return false;
   }

   protected boolean isNull(Object value) {
      return value == null;
   }

   /**
    * Throws the function's error when the number of arguments is out of its range.
    */
   protected void checkArguments(Object[] args) throws ConfigException {
      int n = args == null ? 0 : args.length;
      if (n >= this.minArgs && n <= this.maxArgs) {
         return;
      }
      String message = this.minArgs == this.maxArgs && this.minArgs < EXACT_COUNT.length && EXACT_COUNT[this.minArgs] != null ? EXACT_COUNT[this.minArgs]
         : n < this.minArgs ? (this.minArgs == 1 ? ErrorMessages.atLeastOneParameterRequired : ErrorMessages.atLeastTwoParametersRequired)
         : this.maxArgs == 3 ? ErrorMessages.atMostThreeParameters : ErrorMessages.exactlyTwoParameters;
      throw new ConfigException(this.name, this.name + ": " + ErrorMessages.format(message));
   }

   public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

   @Override
   public Object call(AbstractContext context, Object[] arguments) throws Exception {
      this.checkArguments(arguments);
      return this.evaluate(new EvalContext(context), arguments);
   }
}
