package ZalnoRo;

/**
 * Posts a call (with its body, if any) and gives the answer as text.
 */
public class ByteResponse {
   public String execute(HttpCall call) throws CollectorException {
      try {
         call.post();
         return Strings.defaultIfEmpty(call.getResponseText(), "");
      } finally {
         call.close();
      }
   }
}
