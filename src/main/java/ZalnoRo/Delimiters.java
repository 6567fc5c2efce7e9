package ZalnoRo;

/**
 * The separators of an EDI interchange: between elements, between the components of a composite,
 * between sub-components, and at the end of a segment.
 */
class Delimiters {
   private final char element;
   private final char component;
   private final char subComponent;
   private final char segment;

   public Delimiters(char element, char component, char subComponent, char segment) {
      this.element = element;
      this.component = component;
      this.subComponent = subComponent;
      this.segment = segment;
   }

   public char getElementSeparator() { return this.element; }
   public char getComponentSeparator() { return this.component; }
   public char getSubComponentSeparator() { return this.subComponent; }
   public char getSegmentTerminator() { return this.segment; }
}
