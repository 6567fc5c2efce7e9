package ZalnoRo;

/**
 * A source of rows that come in pages: it is handed the token of a page to read (an empty token
 * asks for nothing), and closed when its reader is done.
 */
public interface PageSource {
   void requestPage(String token);

   void close() throws Exception;
}
