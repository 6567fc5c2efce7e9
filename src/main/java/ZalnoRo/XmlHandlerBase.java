package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A push XML parser: text is fed with onCharacters, and flushChars reports each tag that is
 * complete so far to startElement and endElement, with its namespace URI resolved through a
 * NamespaceScope per open element. Text, comments, processing instructions and declarations are
 * passed over. When namespace aware, an undeclared prefix is reported as an error. While
 * startElement runs, attributes holds the tag's attributes.
 */
abstract class XmlHandlerBase implements NamespaceContext {
   private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
   private final StringBuilder pending = new StringBuilder();
   private final List<NamespaceScope> scopes = new ArrayList<NamespaceScope>();
   private final List<String> openNames = new ArrayList<String>();
   private StringList elementNs;
   private StringList attrNs;
   private boolean namespaceAware = true;
   private int elementCount;
   private CodedException lastError;
   private boolean validating = true;
   /**
    * The attributes of the start tag being reported, as XmlNode.
    */
   protected final Vector attributes = new Vector();

   /**
    * The owner and extra object of the parser's callers are not needed to parse.
    */
   protected XmlHandlerBase(Object owner, Object extra) {
   }

   public void setNamespaceAware(boolean namespaceAware) {
      this.namespaceAware = namespaceAware;
   }

   /**
    * Whether parse reports the elements a text leaves open.
    */
   public void setValidating(boolean validating) {
      this.validating = validating;
   }

   /**
    * Parses a whole text.
    */
   public void parse(String text) throws CodedException {
      this.onCharacters(text);
      this.flushChars();
      if (this.validating && !this.openNames.isEmpty()) {
         this.reportError(new CodedException(604, "XML data is invalid: \"" + this.openNames.get(this.openNames.size() - 1) + "\" is not closed."));
      }
   }

   public abstract void startElement(String uri, String localName, String qName, boolean empty);

   public abstract void endElement(String uri, String localName, String qName, boolean empty);

   public void onCharacters(String data) throws CodedException {
      this.pending.append(data);
   }

   /**
    * Reports the complete tags fed so far; an incomplete one waits for more text.
    */
   public void flushChars() throws CodedException {
      while (this.pending.length() > 0) {
         String end = this.pending.charAt(0) != '<' ? null : this.pending.indexOf("<!--") == 0 ? "-->" : this.pending.indexOf("<![CDATA[") == 0 ? "]]>" : this.pending.indexOf("<?") == 0 ? "?>" : ">";
         int stop = end == null ? this.pending.indexOf("<") : this.tagEnd(end);
         if (end == null && stop < 0) {
            stop = this.pending.length();
         } else if (stop < 0) {
            return;
         }
         String token = this.pending.substring(0, end == null ? stop : stop + end.length());
         this.pending.delete(0, token.length());
         if (">".equals(end) && !token.startsWith("<!")) {
            this.tag(token);
         }
      }
   }

   /**
    * Where the construct that starts the pending text ends (outside quoted attribute values for a
    * tag); -1 when it has not come yet.
    */
   private int tagEnd(String end) {
      if (!end.equals(">")) {
         return this.pending.indexOf(end, 2);
      }
      char quote = 0;
      for (int i = 1; i < this.pending.length(); i++) {
         char c = this.pending.charAt(i);
         if (quote != 0) {
            quote = c == quote ? 0 : quote;
         } else if (c == '"' || c == '\'') {
            quote = c;
         } else if (c == '>') {
            return i;
         }
      }
      return -1;
   }

   private void tag(String token) {
      boolean closing = token.startsWith("</");
      boolean empty = token.endsWith("/>");
      String body = token.substring(closing ? 2 : 1, token.length() - (empty ? 2 : 1)).trim();
      String qName = body.split("\\s", 2)[0];
      if (closing) {
         int open = this.openNames.size() - 1;
         if (open < 0 || !this.openNames.get(open).equals(qName)) {
            this.reportError(new CodedException(602, "XML data is invalid: unexpected close tag \"" + qName + "\"."));
         }
         this.close(qName, false);
         return;
      }
      NamespaceScope scope = new NamespaceScope();
      scope.setElementId(this.elementCount++);
      scope.applyTo(this);
      Matcher m = ATTRIBUTE.matcher(body.substring(qName.length()));
      this.attributes.clear();
      while (m.find()) {
         String value = m.group(2) != null ? m.group(2) : m.group(3);
         this.attributes.add(new XmlNode(m.group(1), value));
         if (m.group(1).equals("xmlns")) {
            this.elementNs.add("=" + value);
         } else if (m.group(1).startsWith("xmlns:")) {
            this.attrNs.add(m.group(1).substring(6) + "=" + value);
         } else if (m.group(1).indexOf(':') > 0) {
            scope.addUsed(m.group(1).substring(0, m.group(1).indexOf(':')));
         }
      }
      this.scopes.add(scope);
      this.openNames.add(qName);
      int colon = qName.indexOf(':');
      scope.addUsed(colon > 0 ? qName.substring(0, colon) : "");
      this.startElement(this.namespaceOf(qName), qName.substring(colon + 1), qName, empty);
      if (empty) {
         this.close(qName, true);
      }
   }

   private void close(String qName, boolean empty) {
      String uri = this.namespaceOf(qName);
      if (!this.scopes.isEmpty()) {
         this.scopes.remove(this.scopes.size() - 1);
         this.openNames.remove(this.openNames.size() - 1);
      }
      this.endElement(uri, qName.substring(qName.indexOf(':') + 1), qName, empty);
   }

   /**
    * The URI of the prefix of a name, from the innermost scope that declares it.
    */
   private String namespaceOf(String qName) {
      int colon = qName.indexOf(':');
      String prefix = colon > 0 ? qName.substring(0, colon) : "";
      StringBuilderBuffer uri = new StringBuilderBuffer();
      for (int i = this.scopes.size() - 1; i >= 0; i--) {
         if (this.scopes.get(i).checkNamespace(prefix, uri)) {
            return uri.get();
         }
      }
      if (prefix.equals("xml")) {
         return "http://www.w3.org/XML/1998/namespace";
      }
      if (this.namespaceAware && !prefix.isEmpty()) {
         this.reportError(new CodedException(601, "XML data is invalid: the prefix \"" + prefix + "\" is not declared."));
      }
      return "";
   }

   /**
    * Records an error of the data; parsing goes on.
    */
   protected void reportError(CodedException error) {
      this.lastError = error;
   }

   /**
    * The last error reported, or null.
    */
   public CodedException getLastError() {
      return this.lastError;
   }

   public void reset() {
      this.pending.setLength(0);
      this.scopes.clear();
      this.openNames.clear();
      this.elementCount = 0;
      this.lastError = null;
   }

   @Override
   public void setElementNamespaces(StringList namespaces) {
      this.elementNs = namespaces;
   }

   @Override
   public void setAttributeNamespaces(StringList namespaces) {
      this.attrNs = namespaces;
   }
}
