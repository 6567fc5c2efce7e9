package ZalnoRo;

/**
 * Takes the errors, warnings and log lines of a transfer.
 * A listener takes the events it needs; the others pass by.
 */
public interface ErrorListener {
   default void onError(String message, int hresult, String nativeError) {
   }

   default void onWarning(int code, String message) {
   }

   default void onLog(int level, String message) {
   }
}
