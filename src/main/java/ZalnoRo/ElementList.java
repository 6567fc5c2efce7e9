package ZalnoRo;

class ElementList extends ElementBase {
   /**
    * The cast throws if the entry at index i is not an Element.
    */
   public Element getElement(int i) {
      return (Element)this.elements.get(i);
   }
}
