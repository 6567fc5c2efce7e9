package ZalnoRo;

/**
 * A stream that is fed data in pieces and keeps a state code, which a subclass moves as data
 * comes.
 */
abstract class StateTrackingStream {
   protected int state;

   protected void setState(int state) {
      this.state = state;
   }

   /**
    * Receives buffer[start..end).
    */
   public abstract void onData(byte[] buffer, int start, int end);
}
