package ZalnoRo;

/**
 * Takes the state of a response (1: complete), its status text, progress and notices.
 * A listener takes the events it needs; the others pass by.
 */
public interface ResponseListener {
   default void onState(int state) {
   }

   default void onStatusText(String message) {
   }

   default void onProgress(int code) {
   }

   default void onMessage(int code, String state) {
   }

   default void onNotice(int code, String message, String status) {
   }

   default void onProgressNotice(int code, String message, String status) {
   }

   default void onSummary(String status, String profile, boolean checksum, long bytes, String hash) {
   }

   default void onEvent(String event, String data, boolean isMessageEvent, boolean ignoreReplyUrl, String replyTarget, String markerId, String serviceName, String serviceVersion) {
   }

   default void onSample(String fieldName, boolean collapsed, String fieldType, String timeWindow, long count, String overflow) {
   }

   default void handleRowValue(int index, String value) {
   }

   default void onHeader(String field, String type, String maxLength, String scale, String nullable) {
   }
}
