package ZalnoRo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;

/**
 * Builds a JSON object by paths ("/json/a/b", "json/list[0]/name"): each step is a member, made
 * when missing, an index makes an array element. Compact unless set pretty.
 */
public class JsonBuilder {
   private final JsonObject root = new JsonObject();
   private boolean pretty;

   public void setPretty(boolean pretty) {
      this.pretty = pretty;
   }

   public void setFormatted(boolean formatted) {
      this.setPretty(formatted);
   }

   /**
    * Sets the value at the path as the given type.
    */
   public void put(String path, String value, JsonValueType type) {
      JsonElement e;
      if (value == null) {
         e = JsonNull.INSTANCE;
      } else if (type == JsonValueType.BOOLEAN) {
         e = new JsonPrimitive(Boolean.parseBoolean(value.trim()));
      } else if (type == JsonValueType.NUMBER) {
         e = new JsonPrimitive(new BigDecimal(value.trim()));
      } else {
         e = new JsonPrimitive(value);
      }
      this.place(path, e);
   }

   public void set(String path, String value, JsonValueType type) {
      this.put(path, value, type);
   }

   /**
    * Sets the value at the path from JSON text (a quoted string, a number, true, an array...).
    */
   public void set(String path, String json) {
      try {
         this.place(path, JsonReader.parse(json, true));
      } catch (CollectorException e) {
         throw new SourceRuntimeException("The value for [" + path + "] is not JSON: " + json);
      }
   }

   private void place(String path, JsonElement value) {
      String p = path.startsWith("/") ? path.substring(1) : path;
      String[] steps = p.split("/");
      JsonElement at = this.root;
      for (int i = steps[0].equals("json") ? 1 : 0; i < steps.length; i++) {
         String name = steps[i];
         int index = -1;
         if (name.endsWith("]") && name.indexOf('[') >= 0) {
            index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
            name = name.substring(0, name.indexOf('['));
         }
         boolean last = i == steps.length - 1;
         JsonObject object = at.getAsJsonObject();
         if (index < 0) {
            if (last) {
               object.add(name, value);
            } else {
               if (!object.has(name) || !object.get(name).isJsonObject()) {
                  object.add(name, new JsonObject());
               }
               at = object.get(name);
            }
         } else {
            if (!object.has(name) || !object.get(name).isJsonArray()) {
               object.add(name, new JsonArray());
            }
            JsonArray array = object.getAsJsonArray(name);
            while (array.size() <= index) {
               array.add(last ? JsonNull.INSTANCE : new JsonObject());
            }
            if (last) {
               array.set(index, value);
            } else {
               if (!array.get(index).isJsonObject()) {
                  array.set(index, new JsonObject());
               }
               at = array.get(index);
            }
         }
      }
   }

   @Override
   public String toString() {
      return this.pretty ? new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this.root) : this.root.toString();
   }
}
