/*
 * Option holder that returns its stored action code from getOption. The one-argument constructor
 * uses -99 with the flag set to false.
 */
package ZalnoRo;

public class StreamOption extends OptionBase implements OptionHolder {
  private int option;

  public StreamOption(Object listener) {
    this(listener, -99, false);
  }

  public StreamOption(Object sink, int action, boolean flag) {
    super(sink, flag);
    this.option = action;
  }

  @Override
  public int getOption() {
    return option;
  }
}
