package ZalnoRo;

/**
 * Events of a file transfer: protocol progress and status, messages, the begin, chunks and end of
 * a transfer, errors, text and binary output, and received parts. Each has an empty default, so a
 * listener takes only the events it wants.
 */
public interface TransferEvents {
   default void onProgress(String source, int code, String text) {
   }

   default void onStatus(int code, String text) {
   }

   default void onMessage(String source, String text, boolean flag, long size, String details) {
   }

   default void onBegin(int direction) {
   }

   default void onEnd(int direction) {
   }

   default void onChunk(int direction, long bytesDone, int percent, byte[] text) {
   }

   default void onError(int code, String text) {
   }

   default void writeText(String text) {
   }

   default void writeBinary(byte[] data, String name, String type, String details, boolean[] accept) {
   }

   default void onPart(String name, byte[] data) {
   }
}
