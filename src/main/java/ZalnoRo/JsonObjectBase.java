package ZalnoRo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Base of the objects that carry their own text (JSON header fields, MIME parts, export settings):
 * the charset that text is in, and toJson, which writes each readable property of the object as a
 * member (text quoted, numbers and booleans bare, bytes in base64).
 */
public abstract class JsonObjectBase {
   /** The charset of the object's text; UTF-8 unless the object names another. */
   public String getCharset() {
      return "UTF-8";
   }

   public String toJson() throws CollectorException {
      JsonWriter json = new JsonWriter().beginObject();
      try {
         for (PropertyDescriptor p : Introspector.getBeanInfo(getClass(), Object.class).getPropertyDescriptors()) {
            if (p.getReadMethod() == null) {
               continue;
            }
            Object value = p.getReadMethod().invoke(this);
            if (value instanceof byte[]) {
               value = java.util.Base64.getEncoder().encodeToString((byte[])value);
            }
            boolean text = value instanceof String;
            json.pairWithEncoding(p.getName(), value == null ? null : value.toString(), text);
         }
      } catch (Exception e) {
         throw new CollectorException("json", "Unable to write the object as JSON: " + e.getMessage());
      }
      return json.endObject().toString();
   }
}
