package ZalnoRo;

import java.util.Vector;

/**
 * The name=value attributes of a Set-Cookie line; the first one is the cookie itself. Members as
 * Cookie calls them: parse(line) parses, getName()/getValue() give an attribute's name/value,
 * getAttribute(list, name) the value of a named attribute and hasAttribute(list, name) whether it
 * is there.
 */
class CookieParser {
   private final String name;
   private final String value;

   private CookieParser(String name, String value) {
      this.name = name;
      this.value = value;
   }

   /**
    * The attributes of the line, split at semicolons; a leading "Set-Cookie:" is skipped. A line
    * whose first attribute has no name is refused; a blank line gives none.
    */
   static Vector<CookieParser> parse(String line) throws CollectorException {
      Vector<CookieParser> result = new Vector<CookieParser>();
      if (line == null) return result;
      String text = line.trim();
      if (text.regionMatches(true, 0, "Set-Cookie:", 0, 11)) text = text.substring(11);
      for (String part : text.split(";")) {
         part = part.trim();
         if (part.isEmpty()) continue;
         int eq = part.indexOf('=');
         String n = eq < 0 ? part : part.substring(0, eq).trim();
         if (result.isEmpty() && (eq <= 0 || n.isEmpty())) {
            throw new CollectorException("cookie", "The Set-Cookie header has no cookie name: " + line);
         }
         result.add(new CookieParser(n, eq < 0 ? "" : part.substring(eq + 1).trim()));
      }
      return result;
   }

   /** The attribute's name. */
   String getName() {
      return name;
   }

   /** The attribute's value. */
   String getValue() {
      return value;
   }

   /** The value of the named attribute after the cookie (any case), or "" when absent. */
   static String getAttribute(Vector attrs, String attrName) {
      for (int i = 1; i < attrs.size(); i++) {
         CookieParser p = (CookieParser) attrs.elementAt(i);
         if (p.name.equalsIgnoreCase(attrName)) return p.value;
      }
      return "";
   }

   /** Whether the named attribute follows the cookie. */
   static boolean hasAttribute(Vector attrs, String attrName) {
      for (int i = 1; i < attrs.size(); i++) {
         if (((CookieParser) attrs.elementAt(i)).name.equalsIgnoreCase(attrName)) return true;
      }
      return false;
   }
}
