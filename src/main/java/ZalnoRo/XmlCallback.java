package ZalnoRo;

/**
 * Receives the raw text of an XML stream as XmlStreamParser frames it: the stream's opening tag
 * (with what came before it), each complete top-level child, and the closing tag.
 */
interface XmlCallback {
   void onStreamStart(String xml);

   void onRootElement(String xml);

   void onStreamEnd(String xml);
}
