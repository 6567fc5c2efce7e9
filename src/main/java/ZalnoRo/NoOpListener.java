/*
 * Status callback that ignores every event, start and end call and reports an empty label.
 */
package ZalnoRo;

class NoOpListener extends AbstractListener implements StatusCallback {
  public NoOpListener(Object owner, Object sink) {
    super(owner, sink);
  }

  @Override
  public void onEvent(String message, int jobNumber, String origin) {
  }

  public void onStart(String message) {
  }

  public void onEnd(String message) {
  }

  public String getLabel() {
    return "";
  }
}
