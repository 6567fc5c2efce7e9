package ZalnoRo;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML business-message header: a subclass writes its values with the element helpers here
 * (buildHeaderXml) and reads them back from a parsed header (validate) by paths from a cursor
 * element. Flags are written as Yes or No.
 */
public abstract class BaseHeader {
   protected final Object owner;
   protected final String name;
   private Document document;
   private Node cursor;

   public BaseHeader(Object owner, String name) {
      this.owner = owner;
      this.name = name;
   }

   protected abstract String buildHeaderXml();

   protected abstract void validate() throws CodedException;

   /**
    * The header as XML from its current values.
    */
   public String getHeaderXml() {
      return this.buildHeaderXml();
   }

   /**
    * Takes the values of a header in XML; a malformed header, a missing element or a wrong value
    * throws CodedException.
    */
   public void setHeaderXml(String xml) throws CodedException {
      try {
         DocumentBuilderFactory factory = RequestBuilder.newFactory();
         this.document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      } catch (Exception e) {
         throw new CodedException(e, 3006, this.name + " header is not well-formed XML: " + e.getMessage());
      }
      this.cursor = this.document;
      try {
         this.validate();
      } finally {
         this.finishBuild();
      }
   }

   /**
    * Ends a pass of setting or reading values: the parsed header, if any, is let go.
    */
   protected void finishBuild() {
      this.document = null;
      this.cursor = null;
   }

   protected void setText(StringBuilderBuffer target, String value) throws CodedException {
      target.setValue(value);
   }

   protected void setFlag(StringBuilderBuffer target, boolean value) throws CodedException {
      target.setValue(value ? "Yes" : "No");
   }

   protected boolean readFlag(StringBuilderBuffer source) {
      return "Yes".equalsIgnoreCase(source.toString().trim());
   }

   protected void openElement(StringBuilderBuffer sb, String element, int indent, boolean newLine) {
      sb.append("  ".repeat(indent) + "<" + element + ">" + (newLine ? "\r\n" : ""));
   }

   protected void closeElement(StringBuilderBuffer sb, String element, int indent) {
      sb.append("  ".repeat(indent) + "</" + element + ">\r\n");
   }

   /**
    * Writes &lt;element&gt;&lt;child&gt;value&lt;/child&gt;&lt;/element&gt;.
    */
   protected void appendValue(StringBuilderBuffer sb, String element, String child, StringBuilderBuffer value, int indent) {
      this.openElement(sb, element, indent, true);
      this.appendGroup(sb, child, value, indent + 1);
      this.closeElement(sb, element, indent);
   }

   /**
    * As appendValue, for a value that must be one of the comma-separated choices (any value when
    * there are none); another value throws CodedException 3008.
    */
   protected void appendChoice(StringBuilderBuffer sb, String element, String child, String choices, StringBuilderBuffer value, int indent) {
      if (choices != null && !choices.isEmpty()) {
         StringBuilderBuffer allowed = new StringBuilderBuffer();
         allowed.setValue(choices);
         if (!allowed.containsValue(value.toString())) {
            throw new CodedException(3008, "Unknown value for " + element + ": " + value);
         }
      }
      this.appendValue(sb, element, child, value, indent);
   }

   /**
    * Writes &lt;element&gt;value&lt;/element&gt;.
    */
   protected void appendGroup(StringBuilderBuffer sb, String element, StringBuilderBuffer value, int indent) {
      this.openElement(sb, element, indent, false);
      sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
      sb.append("</" + element + ">\r\n");
   }

   /**
    * Moves the cursor along a path of element names ('/' first: from the document; '..': up).
    * Where the path leads nowhere, the cursor stays and the result is false, or, when required,
    * CodedException 3007 is thrown.
    */
   protected boolean navigate(String path, boolean required) throws CodedException {
      Node node = this.find(path);
      if (node == null) {
         if (required) {
            throw new CodedException(3007, this.name + " header has no element " + path);
         }
         return false;
      }
      this.cursor = node;
      return true;
   }

   /**
    * Reads the text of the element at the path into the target; the cursor stays.
    */
   protected void readPath(StringBuilderBuffer target, String path, boolean required) throws CodedException {
      Node start = this.cursor;
      if (this.navigate(path, required)) {
         target.setValue(this.cursor.getTextContent().trim());
      }
      this.cursor = start;
   }

   /**
    * Reads the text of the element at the path into the target, then moves the cursor by back
    * from that element.
    */
   protected void readPathRelative(StringBuilderBuffer target, String path, String back, boolean required) throws CodedException {
      if (this.navigate(path, required)) {
         target.setValue(this.cursor.getTextContent().trim());
         this.navigate(back, true);
      }
   }

   private Node find(String path) {
      Node node = path.startsWith("/") ? this.document : this.cursor;
      for (String step : path.split("/")) {
         if (node == null || step.isEmpty()) {
            continue;
         }
         if (step.equals("..")) {
            node = node.getParentNode();
            continue;
         }
         Node next = null;
         for (Node c = node.getFirstChild(); c != null && next == null; c = c.getNextSibling()) {
            next = c instanceof Element && c.getNodeName().equals(step) ? c : null;
         }
         node = next;
      }
      return node;
   }
}
