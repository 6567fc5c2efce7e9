package ZalnoRo;

/**
 * Receives a JSON text from JsonParser as elements: each item object is an element named "json",
 * each of its members an element holding the member's value as a JSON string token.
 */
interface JsonParseHandler {
   void startElement(String name);

   void endElement(String name);

   void characters(String data);

   void ignorable(String value);

   void error(int code, String message);
}
