package ZalnoRo;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.List;

/**
 * Writes a JSON object member by member (a string value quoted and escaped, format 2; else as
 * JSON text), and reads one by paths: "/json/a/b", "[n]" for the n-th element (from 1) of an
 * array, ".." for the parent; setPath moves to a path, getValue gives its value (a string
 * without quotes).
 */
public class JsonProcessor {
   private final JsonObjectBase encoding;
   private final StringBuilder output = new StringBuilder();
   private boolean first;
   private JsonElement root;
   private String path = "/json";

   public JsonProcessor(Object owner, JsonObjectBase encoding) {

      this.encoding = encoding;
   }

   /**
    * Takes the JSON text to read.
    */
   public void setInput(String json) throws CollectorException {
      this.root = JsonReader.parse(json, true);
   }

   public void startObject() {
      this.output.append('{');
      this.first = true;
   }

   public void writeField(String name, String value, int format) {
      this.output.append(this.first ? "" : ",").append(new JsonPrimitive(name)).append(':').append(format == 2 ? new JsonPrimitive(value).toString() : value);
      this.first = false;
   }

   public void endObject() {
      this.output.append('}');
   }

   /**
    * The text written, in the charset of the encoding object's text.
    */
   public String getOutput() {
      java.nio.charset.Charset charset = java.nio.charset.Charset.forName(this.encoding == null ? "UTF-8" : this.encoding.getCharset());
      return new String(this.output.toString().getBytes(charset), charset);
   }

   public String getPath() {
      return this.path;
   }

   public void setPath(String path) {
      this.path = this.resolve(path);
   }

   public boolean hasPath(String path) {
      return this.find(this.resolve(path)) != null;
   }

   public String getValue() {
      return JsonReader.text(this.find(this.path));
   }

   /**
    * The absolute path of a path relative to the current one.
    */
   private String resolve(String relative) {
      if (relative.startsWith("/")) {
         return relative;
      }
      java.util.LinkedList<String> steps = new java.util.LinkedList<String>(java.util.Arrays.asList(this.path.substring(1).split("/")));
      for (String step : relative.split("/")) {
         if (step.equals("..")) {
            steps.removeLast();
         } else if (!step.isEmpty() && !step.equals(".")) {
            steps.add(step);
         }
      }
      return "/" + String.join("/", steps);
   }

   private JsonElement find(String absolute) {
      JsonElement at = this.root;
      String[] steps = absolute.substring(1).split("/");
      for (int i = steps[0].equals("json") ? 1 : 0; at != null && i < steps.length; i++) {
         String step = steps[i];
         if (step.startsWith("[") && step.endsWith("]")) {
            int index = Integer.parseInt(step.substring(1, step.length() - 1)) - 1;
            at = at.isJsonArray() && index >= 0 && index < at.getAsJsonArray().size() ? at.getAsJsonArray().get(index) : null;
         } else {
            List<JsonElement> found = JsonReader.resolve(at, step);
            at = found.isEmpty() ? null : found.get(0);
         }
      }
      return at;
   }
}
