package ZalnoRo;

/**
 * Base of the objects that carry their own text (JSON header fields, MIME parts): the charset that
 * text is in.
 */
public abstract class JsonObjectBase {
   /** The charset of the object's text; UTF-8 unless the object names another. */
   public String getCharset() {
      return "UTF-8";
   }
}
