/*
 * Evaluates RADIANS on exactly one argument, turning degrees into radians.
 */
package ZalnoRo;

/**
 * 函数RADIANS采用以度为单位的角度，并将其转换为弧度。
 */
public class RadiansFunction extends AbstractFunction {

  public RadiansFunction() {
    super("RADIANS", 8, 1, 1);
  }

  /**
   * Resolves a function call.
   */
  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArguments(args);

    if (isNull(args[0])) {
      return null;
    } else {
      // 0.017453292519943295 is pi/180, so 180 degrees gives about 3.14159; a null argument
      // returns null before any coercion.
      double degrees = Coerce.toDouble(args[0], (double) 0);
      return (degrees * 0.017453292519943295);
    }
  }
}
