package ZalnoRo;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON text (through Gson) and selects values by path: "/json" is the document, then one
 * step per member name, "name[i]" for an element of an array. A selected value is given as JSON
 * text, so a string keeps its quotes.
 */
public class JsonReader {
   private String source;
   private boolean lenient = true;
   private JsonElement root;
   private JsonElement selected;

   public void setLenient(boolean lenient) {
      this.lenient = lenient;
   }

   public void setStrict(boolean strict) {
      this.lenient = !strict;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public void setInput(String source) {
      this.setSource(source);
   }

   public void load(String source) {
      this.setSource(source);
   }

   public void parse() throws CollectorException {
      this.root = parse(this.source, this.lenient);
   }

   static JsonElement parse(String text, boolean lenient) throws CollectorException {
      try {
         com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(Strings.defaultIfEmpty(text, "")));
         reader.setStrictness(lenient ? com.google.gson.Strictness.LENIENT : com.google.gson.Strictness.STRICT);
         return JsonParser.parseReader(reader);
      } catch (RuntimeException e) {
         throw new CollectorException("JSON", "The text is not valid JSON: " + e.getMessage(), e);
      }
   }

   /**
    * Selects the first value at the path; throws when there is none.
    */
   public void select(String path) throws CollectorException {
      List<JsonElement> found = resolve(this.root, path);
      if (found.isEmpty()) {
         throw new CollectorException("JSON", "The JSON has no value at [" + path + "].");
      }
      this.selected = found.get(0);
   }

   public boolean hasPath(String path) {
      return !resolve(this.root, path).isEmpty();
   }

   /**
    * The selected value as JSON text.
    */
   public String getValue() {
      return this.selected == null ? null : this.selected.toString();
   }

   public String getString() {
      return this.getValue();
   }

   public String getText() {
      return this.getValue();
   }

   /**
    * The values at the path, arrays on the way taken element by element; strings without their
    * quotes. None when the text is not JSON.
    */
   public static List<String> values(String json, String path) {
      List<String> values = new ArrayList<String>();
      try {
         for (JsonElement e : resolve(parse(json, true), path)) {
            values.add(text(e));
         }
      } catch (CollectorException e) {
         // an answer that is not JSON has no values
      }
      return values;
   }

   /**
    * A value as plain text: a string without quotes, null for JSON null, else JSON text.
    */
   static String text(JsonElement e) {
      return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
   }

   /**
    * The values at a path; a member step over an array applies to each of its elements.
    */
   static List<JsonElement> resolve(JsonElement root, String path) {
      List<JsonElement> current = new ArrayList<JsonElement>();
      if (root == null) {
         return current;
      }
      current.add(root);
      String p = path.startsWith("/") ? path.substring(1) : path;
      String[] steps = p.split("/");
      for (int i = steps[0].equals("json") ? 1 : 0; i < steps.length; i++) {
         if (steps[i].isEmpty()) {
            continue;
         }
         String name = steps[i];
         int index = -1;
         if (name.endsWith("]") && name.indexOf('[') >= 0) {
            index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.length() - 1));
            name = name.substring(0, name.indexOf('['));
         }
         List<JsonElement> next = new ArrayList<JsonElement>();
         for (JsonElement e : current) {
            member(e, name, index, next);
         }
         current = next;
      }
      return current;
   }

   private static void member(JsonElement e, String name, int index, List<JsonElement> into) {
      if (e.isJsonArray()) {
         for (JsonElement item : e.getAsJsonArray()) {
            member(item, name, index, into);
         }
      } else if (e.isJsonObject()) {
         JsonElement value = name.isEmpty() ? e : e.getAsJsonObject().get(name);
         if (value == null) {
            return;
         }
         if (index >= 0) {
            if (value.isJsonArray() && index < value.getAsJsonArray().size()) {
               into.add(value.getAsJsonArray().get(index));
            }
         } else {
            into.add(value);
         }
      }
   }
}
