package ZalnoRo;

/**
 * Receives what a parser finds: the content lines of a vCard as ContentLineParser splits them
 * (each property, then each parameter of it), and the text, elements and data of a service's
 * answer as a SOAP request reads it. A listener takes the events it needs; the others pass by.
 */
interface ParseListener extends BodyListener {
   default void handleProperty(String name, String value) {
   }

   default void storeGroupValue(String param, String value) {
   }

   default void onCharacters(char[] ch, int start, int length) throws Exception {
   }

   default void onOpen(int depth, String tag) {
   }

   default void onNamed(String tag, int depth, String value) {
   }

   default void onClose(int depth, String tag) {
   }

   default void onFlag(int depth) {
   }

   default void onText(int depth, String value) {
   }

   default void onAttribute(String name, String value) {
   }

   default void onPair(int depth, String name, String value) {
   }

   default void onFields(String tag, String left, String middle, String right, String extra, boolean flag) {
   }

   default void onBinary(byte[] data, String mimeType, String filename, String description, boolean[] flags) {
   }

   default void onName(String name) {
   }

   default void onIndex(int index) {
   }

   default void onTagged(String tag, int depth, String value) {
   }
}
