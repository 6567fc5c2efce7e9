package ZalnoRo;

/**
 * Posts a call (its body set) and gives the text of the answer.
 */
public class HttpBodyReader {
   public String readBody(HttpCall call) throws CollectorException {
      try {
         return new HttpExecutor().executeWithBody(call);
      } finally {
         call.close();
      }
   }
}
