package ZalnoRo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Base of the settings objects kept as JSON: toJson writes each readable property of the object
 * as a member (text quoted, numbers and booleans bare, bytes in base64).
 */
public abstract class JsonObjectBase {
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
