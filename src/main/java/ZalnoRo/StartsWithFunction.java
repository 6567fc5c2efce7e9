/*
 * STARTSWITH function taking exactly two arguments. It upper-cases both, returns 1 when the first
 * begins with the second and 0 otherwise, and returns 0 when either argument is null.
 */
package ZalnoRo;

public class StartsWithFunction extends AbstractFunction {

  public StartsWithFunction() {
    super("STARTSWITH", 4, 2, 2);
  }

  @Override
  public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
    checkArguments(args);

    if (isNull(args[0]))
      return 0;

    if (isNull(args[1]))
      return 0;
    
    String sarg = Coerce.asString(args[0], "").toUpperCase();
    String stpre = Coerce.asString(args[1], "").toUpperCase();
    return sarg.startsWith(stpre) ? 1 : 0;   
  }

}
