package ZalnoRo;

/**
 * Receives the content lines of a vCard as ContentLineParser splits them: each property, then
 * each parameter of it.
 */
interface ParseListener {
   void handleProperty(String name, String value);

   void storeGroupValue(String param, String value);
}
