package ZalnoRo;

/**
 * A text that is set, added to and cut back, as the SOAP clients build paths and XML with it.
 */
public class TextBuffer {
   private final StringBuilder text = new StringBuilder();

   public void setText(String value) {
      this.text.setLength(0);
      this.text.append(value == null ? "" : value);
   }

   public TextBuffer append(String value) {
      this.text.append(value);
      return this;
   }

   public TextBuffer appendInt(long value) {
      this.text.append(value);
      return this;
   }

   /**
    * Adds the value with &amp;, &lt;, &gt; and double quotes escaped for XML.
    */
   public TextBuffer appendEscaped(String value) {
      this.text.append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
      return this;
   }

   public String getText() {
      return this.text.toString();
   }

   public void clear() {
      this.text.setLength(0);
   }

   public int length() {
      return this.text.length();
   }

   public void setLength(int length) {
      this.text.setLength(length);
   }

   @Override
   public String toString() {
      return this.getText();
   }
}
