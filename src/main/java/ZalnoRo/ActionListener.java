package ZalnoRo;

/**
 * Takes the messages, status and progress a service client reports while it works. A listener
 * takes the events it needs; the others pass by.
 */
public interface ActionListener {
   default void onMessage(String message) {
   }

   default void onStatus(int code, String message) {
   }

   default void onProgress(int code, String text, String detail, String info) {
   }
}
