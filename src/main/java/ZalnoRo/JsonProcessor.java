package ZalnoRo;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.List;

/**
 * Writes a JSON object member by member (a string value quoted and escaped, format 2; else as
 * JSON text), and reads one by paths: "/json/a/b", "[n]" for the n-th element (from 1) of an
 * array, ".." for the parent, "*" for any member or element and "a[n]" or "*[n]" for the n-th
 * of them ("/*" is the document too); setPath moves to a path (there must be a value), getValue
 * gives its value (a string without quotes), the attributes are the members of an object that
 * hold no object or array.
 */
public class JsonProcessor {
   private final JsonObjectBase encoding;
   private final StringBuilder output = new StringBuilder();
   private boolean first;
   private JsonElement root;
   private String path = "/json";
   private String input;
   private boolean buildTree = true;

   public JsonProcessor(Object owner, JsonObjectBase encoding) {

      this.encoding = encoding;
   }

   public JsonProcessor() {
      this(null, null);
   }

   /**
    * Takes the JSON text to read.
    */
   public void setInput(String json) throws CollectorException {
      this.input = json;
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
      String absolute = this.resolve(path);
      if (this.find(absolute) == null) {
         throw new IllegalArgumentException("The JSON has no value at [" + absolute + "].");
      }
      this.path = absolute;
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
      for (int i = steps[0].equals("json") || steps[0].equals("*") ? 1 : 0; at != null && i < steps.length; i++) {
         String step = steps[i];
         if (step.startsWith("[") && step.endsWith("]")) {
            int index = Integer.parseInt(step.substring(1, step.length() - 1)) - 1;
            at = at.isJsonArray() && index >= 0 && index < at.getAsJsonArray().size() ? at.getAsJsonArray().get(index) : null;
         } else if (step.startsWith("*") || step.endsWith("]")) {
            at = nth(at, step);
         } else {
            List<JsonElement> found = JsonReader.resolve(at, step);
            at = found.isEmpty() ? null : found.get(0);
         }
      }
      return at;
   }

   /**
    * The value a step "*", "*[n]" or "name[n]" picks: the n-th (from 1, else the first) member or
    * element, or element of the named member's array (the member itself as the first).
    */
   private static JsonElement nth(JsonElement at, String step) {
      int open = step.endsWith("]") ? step.lastIndexOf('[') : -1;
      String name = open < 0 ? step : step.substring(0, open);
      int index = open < 0 ? 0 : Integer.parseInt(step.substring(open + 1, step.length() - 1)) - 1;
      List<JsonElement> items = new java.util.ArrayList<JsonElement>();
      JsonElement named = name.equals("*") ? at : at.isJsonObject() ? at.getAsJsonObject().get(name) : null;
      if (named != null && named.isJsonArray()) {
         named.getAsJsonArray().forEach(items::add);
      } else if (name.equals("*") && named.isJsonObject()) {
         named.getAsJsonObject().entrySet().forEach(e -> items.add(e.getValue()));
      } else if (named != null && !name.equals("*")) {
         items.add(named);
      }
      return index >= 0 && index < items.size() ? items.get(index) : null;
   }

   /**
    * Whether parse keeps the document for reading by paths; without it parse only checks the
    * text.
    */
   public void setBuildTree(boolean buildTree) {
      this.buildTree = buildTree;
   }

   /**
    * Reads the text setInput took again and goes back to the document, "/json".
    */
   public void parse() throws CollectorException {
      JsonElement document = JsonReader.parse(this.input, true);
      this.root = this.buildTree ? document : null;
      this.path = "/json";
   }

   public int getAttributeCount() {
      return this.attributes().size();
   }

   public String getAttributeName(int index) {
      return this.attributes().get(index).getKey();
   }

   public String getAttributeValue(int index) {
      return JsonReader.text(this.attributes().get(index).getValue());
   }

   /**
    * The members of the value at the path that hold no object or array, in their order.
    */
   private List<java.util.Map.Entry<String, JsonElement>> attributes() {
      List<java.util.Map.Entry<String, JsonElement>> found = new java.util.ArrayList<java.util.Map.Entry<String, JsonElement>>();
      JsonElement at = this.find(this.path);
      if (at != null && at.isJsonObject()) {
         for (java.util.Map.Entry<String, JsonElement> e : at.getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonObject() && !e.getValue().isJsonArray()) {
               found.add(e);
            }
         }
      }
      return found;
   }
}
