package ZalnoRo;

/**
 * Runs a GET of a request: the answer's text goes to the export request (whose rows it makes),
 * or, without one, to the sink set on the call (getResponse). A paused transfer stops taking the
 * answer at hand and runs no more until it is resumed.
 */
public class HttpTransfer {
   private final HttpCall call;
   private final ExportRequest export;
   private volatile boolean paused;

   public HttpTransfer(HttpRequest request, ExportRequest export) {
      this.call = new HttpCall(request);
      this.export = export;
   }

   /**
    * The call, whose response sink takes the answer when there is no export request.
    */
   public HttpCall getResponse() {
      return this.call;
   }

   public void execute() throws CollectorException {
      if (this.paused) {
         throw new CollectorException("HTTP", "The transfer is paused.");
      }
      try {
         this.call.sendGet();
         if (this.export != null) {
            this.export.process(this.call.getResponseText());
            this.export.finish();
         }
      } finally {
         this.call.close();
      }
   }

   public void pause() {
      this.paused = true;
      this.call.cancel();
   }

   public void resume() {
      this.paused = false;
   }
}
