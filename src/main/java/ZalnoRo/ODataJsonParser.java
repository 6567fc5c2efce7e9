package ZalnoRo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;

/**
 * Reads an OData JSON answer (verbose: {"d": {"results": [...]}} or {"d": entity}; or
 * {"value": [...]}) and hands each entity to the handler as an ODataObject. A text that is no
 * such answer is kept as the error (getError), unless lenient.
 */
public class ODataJsonParser {
   private final ODataObjectHandler handler;
   private final boolean lenient;
   private CollectorException error;

   public ODataJsonParser(ODataObjectHandler handler, boolean lenient) {
      this.handler = handler;
      this.lenient = lenient;
   }

   public CollectorException getError() {
      return this.error;
   }

   public void parse(String json) throws CollectorException {
      JsonElement root;
      try {
         root = JsonParser.parseString(json);
      } catch (RuntimeException e) {
         if (!this.lenient) {
            this.error = new CollectorException("OData", "The answer is not JSON: " + e.getMessage());
         }
         return;
      }
      JsonElement body = root.isJsonObject() && root.getAsJsonObject().has("d") ? root.getAsJsonObject().get("d") : root;
      JsonElement entities = body.isJsonObject() && body.getAsJsonObject().has("results") ? body.getAsJsonObject().get("results")
            : body.isJsonObject() && body.getAsJsonObject().has("value") ? body.getAsJsonObject().get("value") : body;
      if (entities.isJsonArray()) {
         for (JsonElement e : entities.getAsJsonArray()) {
            this.handler.applyUpdate(toObject(e));
         }
      } else if (entities.isJsonObject()) {
         this.handler.applyUpdate(toObject(entities));
      } else if (!this.lenient) {
         this.error = new CollectorException("OData", "The answer holds no entities.");
      }
   }

   /**
    * An object's properties (without __metadata and deferred links) as an ODataObject; a
    * {"results": [...]} value or an array as a collection.
    */
   private static ODataObject toObject(JsonElement e) {
      ODataObject o = new ODataObject();
      if (e.isJsonArray() || e.isJsonObject() && e.getAsJsonObject().has("results") && e.getAsJsonObject().get("results").isJsonArray()) {
         JsonArray items = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("results");
         o.isCollection = true;
         o.type = e.isJsonObject() ? metadataType(e.getAsJsonObject()) : "";
         for (JsonElement item : items) {
            o.values.add(item.isJsonPrimitive() ? item.getAsString() : toObject(item));
            o.names.add("");
         }
         if (o.type.isEmpty() && !items.isEmpty() && items.get(0).isJsonObject()) {
            o.type = "Collection(" + metadataType(items.get(0).getAsJsonObject()) + ")";
         }
         return o;
      }
      JsonObject object = e.getAsJsonObject();
      o.type = metadataType(object);
      for (Map.Entry<String, JsonElement> p : object.entrySet()) {
         JsonElement v = p.getValue();
         if (p.getKey().equals("__metadata") || v.isJsonObject() && v.getAsJsonObject().has("__deferred")) {
            continue;
         }
         o.names.add(p.getKey());
         o.values.add(v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : toObject(v));
      }
      return o;
   }

   private static String metadataType(JsonObject o) {
      return o.has("__metadata") && o.getAsJsonObject("__metadata").has("type") ? o.getAsJsonObject("__metadata").get("type").getAsString() : "";
   }
}
