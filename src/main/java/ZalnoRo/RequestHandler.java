package ZalnoRo;

/**
 * Takes the text of a file in chunks as a storage provider reads it; finish ends the text.
 */
public interface RequestHandler {
   void write(char[] buffer, int start, int length) throws Exception;

   void finish() throws Exception;
}
