package ZalnoRo;

/**
 * A named piece of XML with its text: an attribute of a tag.
 */
class XmlNode {
   private final String name;
   private final String text;

   public XmlNode(String name, String text) {
      this.name = name;
      this.text = text;
   }

   public String getName() {
      return this.name;
   }

   public String getText() {
      return this.text;
   }

   /**
    * Whether its local name (the part after any prefix) is the given one.
    */
   public boolean isNamed(String localName) {
      return XmlUtils.localName(this.name).equals(localName);
   }
}
