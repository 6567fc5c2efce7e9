package ZalnoRo;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a JSON object, or an array of them, and reports each object to a JsonParseHandler as a
 * "json" element whose members are elements. A member's value comes as a quoted JSON string: a
 * string as it was, any other value (number, true, a nested object or array) as its JSON text.
 */
class JsonParser {
   public static final int SYNTAX_ERROR = 1;
   private final JsonParseHandler handler;
   private boolean validating = true;

   /**
    * The owner object of the callers is not needed to parse.
    */
   public JsonParser(JsonParseHandler handler, Object owner) {
      this.handler = handler;
   }

   /**
    * Whether the text must be strict JSON; when not, single quotes, unquoted names and the like
    * are read too.
    */
   public void setValidating(boolean validating) {
      this.validating = validating;
   }

   /**
    * JSON has no namespaces; the setting is taken for the shape it shares with the XML parsers.
    */
   public void setNamespaceAware(boolean namespaceAware) {
   }

   public void parse(String text) {
      try (JsonReader reader = new JsonReader(new StringReader(text))) {
         reader.setStrictness(this.validating ? com.google.gson.Strictness.STRICT : com.google.gson.Strictness.LENIENT);
         if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
               this.parseItem(reader);
            }
            reader.endArray();
         } else {
            this.parseItem(reader);
         }
         if (reader.peek() != JsonToken.END_DOCUMENT) {
            this.handler.error(SYNTAX_ERROR, "Text follows the end of the JSON data.");
         }
      } catch (IOException | RuntimeException e) {
         this.handler.error(SYNTAX_ERROR, e.getMessage());
      }
   }

   private void parseItem(JsonReader reader) throws IOException {
      reader.beginObject();
      this.handler.startElement("json");
      while (reader.hasNext()) {
         String name = reader.nextName();
         this.handler.startElement(name);
         String value;
         switch (reader.peek()) {
            case STRING:
               value = reader.nextString();
               break;
            case NULL:
               reader.nextNull();
               value = "";
               break;
            case NUMBER:
            case BOOLEAN:
            default:
               value = com.google.gson.JsonParser.parseReader(reader).toString();
         }
         this.handler.characters(StringUtils.quoteJson(value));
         this.handler.endElement(name);
      }
      reader.endObject();
      this.handler.endElement("json");
   }
}
