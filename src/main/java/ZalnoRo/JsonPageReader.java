package ZalnoRo;

import com.google.gson.JsonElement;
import java.util.List;

/**
 * Reads one page of a paged JSON listing: each element at the items path goes, as the event of
 * the context, to the entry handler; the value at the next-page path is the token of the next
 * page (null on the last).
 */
public class JsonPageReader extends ExportRequest {
   private String nextPagePath;
   private String nextToken;
   private EntryHandler handler;

   public JsonPageReader(ActionContext context) {
      super(context);
   }

   public void setItemsPath(String path) {
      this.addPath(null, path, true);
   }

   public void setNextPagePath(String path) {
      this.nextPagePath = path;
   }

   public void setNextTokenPath(String path) {
      this.setNextPagePath(path);
   }

   public void setHandler(EntryHandler handler) {
      this.handler = handler;
   }

   /**
    * Reads a whole page.
    */
   public void parse(String page) throws CollectorException {
      this.process(page);
      this.finish();
   }

   @Override
   protected void onDocument(JsonElement root) {
      List<JsonElement> token = this.nextPagePath == null ? List.of() : JsonReader.resolve(root, this.nextPagePath);
      this.nextToken = token.isEmpty() ? null : JsonReader.text(token.get(0));
   }

   @Override
   protected void emit(Event row) throws CollectorException {
      if (this.handler != null) {
         this.context.setEvent(row);
         this.handler.addEntry(this.context);
      }
   }

   public String getNextToken() {
      return this.nextToken;
   }

   public String getNextPageToken() {
      return this.nextToken;
   }
}
