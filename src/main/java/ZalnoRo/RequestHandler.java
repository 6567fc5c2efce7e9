package ZalnoRo;

/**
 * Takes the text of a file in chunks as a storage provider reads it; finish ends the text.
 */
public interface RequestHandler {
   void write(char[] buffer, int start, int length) throws Exception;

   void finish() throws Exception;

   /**
    * The text of a response, as write takes it.
    */
   default void writeText(char[] buffer, int start, int length) throws Exception {
      this.write(buffer, start, length);
   }

   /**
    * The end of a response, as finish takes it.
    */
   default void endResponse() throws Exception {
      this.finish();
   }

   /**
    * Text as a parser reads it, as write takes it.
    */
   default void characters(char[] buffer, int start, int length) throws Exception {
      this.write(buffer, start, length);
   }
}
