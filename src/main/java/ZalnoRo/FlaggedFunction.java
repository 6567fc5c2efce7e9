/*
 * Function whose evaluate always returns null. It reports itself deterministic and flagged
 * according to the constructor's flag, which the four-argument form sets to false.
 */
package ZalnoRo;

class FlaggedFunction extends AbstractFunction {
  private boolean flag;

  public FlaggedFunction(String name, int type, int minArgs, int maxArgs) {
    this(name, type, minArgs, maxArgs, false);
  }

  public FlaggedFunction(String name, int type, int minArgs, int maxArgs, boolean flag) {
    super(name, type, minArgs, maxArgs);
    this.flag = flag;
  }

  @Override
  public Object evaluate(EvalContext context, Object[] values) throws Exception {
    return null;
  }

  @Override
  public boolean isDeterministic() {
    return true;
  }

  @Override
  public boolean isFlagged() {
    return flag;
  }
}
