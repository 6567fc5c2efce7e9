package ZalnoRo;

/**
 * A listing callback that hands entries to its receiver while its listing is active.
 */
abstract class ListingCallbackBase {
   protected final ListingReceiver receiver;

   protected ListingCallbackBase(ListingReceiver receiver) {
      this.receiver = receiver;
   }

   protected abstract boolean isListingActive();
}
