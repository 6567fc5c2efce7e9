package ZalnoRo;

import java.util.ArrayList;

/**
 * Takes what a stream gives: the data a TransformStream encodes or decodes and its errors; a
 * response body in chunks (onChunk, data type 1 is content), the items a reader finds in it
 * (records, elements, attributes, values) and each row that a reader of the body gives
 * (handleResponse, with the row as the context's event). A listener takes the events it needs;
 * the others pass by.
 */
public interface StreamListener {
   default void onData(byte[] data) {
   }

   default void onDataDecoded(byte[] data) {
   }

   default void onError(int code, String message) {
   }

   default void onChunk(int dataType, long frameIndex, int frameCount, byte[] data) {
   }

   default void handleResponse(ActionContext row) throws CollectorException {
   }

   default void onRecords(ArrayList<Event> batch) {
   }

   default void onRecord(Event record) {
   }

   default void onStatus(int code, String message) {
   }

   default void onElementStart(String tag, int depth, String value) {
   }

   default void onElementEnd(int depth, String tag) {
   }

   default void onDepth(int depth) {
   }

   default void onAttribute(int depth, String attribute) {
   }

   default void onText(String path, String text) {
   }

   default void onNamedValue(int index, String name, String value) {
   }

   default void onFieldDefined(String name, String rotation, String offset, String length, String encoding, boolean alignment) {
   }

   default void onBinary(byte[] data, String type, String width, String length, boolean[] encoding) {
   }

   default void onComment(String text) {
   }

   default void onIndex(int index) {
   }

   default void onPair(String value, int alignment, String type) {
   }
}
