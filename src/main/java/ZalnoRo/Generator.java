package ZalnoRo;

/**
 * Writes a script out from its elements; this one as an outline, one element name a line.
 * JavaGenerator writes Java source instead.
 */
class Generator {
   protected final StringBuilder text = new StringBuilder();

   /**
    * Writes the name of an element.
    */
   public void h(String name) {
      this.text.append(name).append('\n');
   }

   @Override
   public String toString() {
      return this.text.toString();
   }
}
