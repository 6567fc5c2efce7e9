package ZalnoRo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a JSON answer: the values at the paths of mappings go to the context's settings under
 * their names (a cursor as "rows@next"), and with rows, the elements at the context's
 * repeatElementXpath (default /json/entries) become rows, given to the action.
 */
public class JsonRequestOperation implements Operation {
   public final Map<String, String> mappings = new LinkedHashMap<String, String>();
   /** The request whose headers the operation sets (Accept, Content-Type). */
   public final HttpRequest header;
   private final ActionContext context;
   private final boolean rows;
   private Action action;

   public JsonRequestOperation(ActionContext context, boolean rows) {
      this.context = context;
      this.rows = rows;
      this.header = new HttpRequest(context.getSettings());
   }

   /**
    * Makes the request headers ready: JSON is accepted.
    */
   public void prepare() {
      this.header.setAccept("application/json");
   }

   @Override
   public void setAction(Action action) {
      this.action = action;
   }

   @Override
   public void read(HttpCall call) throws CollectorException {
      String text = call.getResponseText();
      for (Map.Entry<String, String> m : this.mappings.entrySet()) {
         java.util.List<String> values = JsonReader.values(text, m.getKey());
         this.context.getSettings().setValue(m.getValue(), values.isEmpty() ? null : values.get(0));
      }
      if (this.rows) {
         ExportRequest export = new ExportRequest(this.context);
         export.addPath(null, Strings.defaultIfEmpty(this.context.getValue("repeatElementXpath"), "/json/entries"), true);
         export.process(text);
         export.finish();
         if (this.action != null) {
            this.action.setInputs(new ArrayList<Event>(export.getRows()));
         }
      }
   }
}
