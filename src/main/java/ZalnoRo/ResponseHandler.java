package ZalnoRo;

/**
 * Takes an answer as it is: its text becomes the "response" value of the context's row.
 */
public class ResponseHandler implements Operation {
   protected final ActionContext context;
   protected Action action;

   public ResponseHandler(ActionContext context) {
      this.context = context;
   }

   @Override
   public void setAction(Action action) {
      this.action = action;
   }

   @Override
   public void read(HttpCall call) throws CollectorException {
      this.context.setValue("response", call.getResponseText());
   }
}
