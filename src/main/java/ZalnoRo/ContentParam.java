package ZalnoRo;

import java.util.Vector;

/**
 * One name=value parameter of a MIME header such as Content-Type or Content-Disposition.
 */
public class ContentParam {
   private final String name;
   private final String value;

   ContentParam(String name, String value) {
      this.name = name;
      this.value = value;
   }

   /**
    * The parameters of a header value, split at semicolons outside quotes; a value in quotes loses
    * them. Parts without '=' (such as the media type) are skipped.
    */
   public static Vector parseAll(String header) {
      Vector result = new Vector();
      if (header == null) return result;
      boolean quoted = false;
      int start = 0;
      for (int i = 0; i <= header.length(); i++) {
         char c = i < header.length() ? header.charAt(i) : ';';
         if (c == '"') quoted = !quoted;
         if (c != ';' || (quoted && i < header.length())) continue;
         String part = header.substring(start, i).trim();
         start = i + 1;
         int eq = part.indexOf('=');
         if (eq <= 0) continue;
         String v = part.substring(eq + 1).trim();
         if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
         result.add(new ContentParam(part.substring(0, eq).trim(), v));
      }
      return result;
   }

   /** The value of the named parameter in a parsed list, or "" when it is absent. */
   public static String getParam(Vector params, String name) {
      for (int i = 0; i < params.size(); i++) {
         ContentParam p = (ContentParam) params.elementAt(i);
         if (p.isNamed(name)) return p.getValue();
      }
      return "";
   }

   public boolean isNamed(String text) {
      return name.equalsIgnoreCase(text);
   }

   public String getValue() {
      return value;
   }
}
