package ZalnoRo;

public class ContainsFunction extends AbstractFunction {

  public ContainsFunction() {
    // Registered under the name CONTAINS; it needs the text and the value to search for.
    super("CONTAINS", 4, 2, 3);
  }

  /**
   * Evaluate the SQL CONTAINS function.
   *
   * @param evalCtx     the call by call environment
   * @param args        the arguments to this function
   * @return            1 if the first argument contains the second, otherwise 0
   */
  @Override
  public Object evaluate(EvalContext evalCtx, Object[] args)
      throws Exception {

    checkArguments(args);

    // A null source gives 0, not null and not an error.
    if (isNull(args[0]))
      return 0;

    // A null search value is an error, unlike a null source.
    if (isNull(args[1])) {
      throw Errors.create("Function", Errors.localize("The parameter is not a valid value."), new Object[0]);
    }

    String inString = Coerce.asString(args[0], (String)null);

    String pattern = Coerce.asString(args[1], (String)null);

    // Case-sensitive, and an empty pattern always matches, giving 1.
    int pos = inString.indexOf(pattern);
    return pos >= 0 ? 1 : 0;
  }
}
