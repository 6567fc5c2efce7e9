package ZalnoRo;

/**
 * Checks that the outer element is the jabber "stream" element and passes the raw text of the
 * stream start, each top-level child and the stream end to the callback.
 */
class XmlStreamParser extends XmlHandlerBase {
   private XmlCallback callback = null;
   private int depth = 0;
   private StringBuffer buffer = null;

   public XmlStreamParser(XmlCallback callback, Object extra) {
      super(null, extra);
      this.setNamespaceAware(false);
      this.callback = callback;
      if (callback != null) {
         this.buffer = new StringBuffer();
      }

   }

   // Feeds the parser one character at a time so the raw text of each element can be captured
   @Override
   public void onCharacters(String data) throws CodedException {
      if (data != null && data.length() != 0) {
         for(int i = 0; i < data.length(); ++i) {
            char argc = data.charAt(i);
            if (this.buffer != null) {
               this.buffer.append(argc);
            }

            // Characters are passed one at a time so the text buffer and the parser stay in step.
            super.onCharacters(TextUtil.substring(data, i, i + 1));
            this.flushChars();
         }

      }
   }

   @Override
   public void reset() {
      this.depth = 0;
      if (this.buffer != null) {
         this.buffer.setLength(0);
      }

      super.reset();
   }

   private String drainBuffer() {
      String xml = this.buffer.toString();
      this.buffer.setLength(0);
      return xml;
   }

   @Override
   public void startElement(String uri, String localName, String qName, boolean atts) {
      if (this.callback != null) {
         if (this.depth == 0) {
            if (!localName.equalsIgnoreCase("stream") || !uri.equalsIgnoreCase("http://etherx.jabber.org/streams")) {
               String err = "XML data is invalid: expected \"stream\" open tag but found \"" + localName + "\".";
               // The error is reported, but the start callback still runs.
               this.reportError(new CodedException(603, err));
            }

            String xmlVersion = this.drainBuffer();
            this.callback.onStreamStart(xmlVersion);
         }

         ++this.depth;
      }

   }

   @Override
   public void endElement(String uri, String localName, String qName, boolean atts) {
      if (this.callback != null) {
         --this.depth;
         if (this.depth == 0) {
            if (!localName.equalsIgnoreCase("stream") || !uri.equalsIgnoreCase("http://etherx.jabber.org/streams")) {
               String err = "XML data is invalid: expected \"stream\" close tag but found \"" + localName + "\".";
               this.reportError(new CodedException(603, err));
            }

            String xmlVersion = this.drainBuffer();
            this.callback.onStreamEnd(xmlVersion);
         } else if (this.depth == 1) {
            String xmlVersion = this.drainBuffer();
            this.callback.onRootElement(xmlVersion);
         }
      }

   }
}
