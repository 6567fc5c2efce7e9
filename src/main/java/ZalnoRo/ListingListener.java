package ZalnoRo;

/**
 * Takes the status a listing reports as it goes. A listener takes the events it needs; the
 * others pass by.
 */
public interface ListingListener {
   default void onStatus(int code, String message) {
   }
}
