package ZalnoRo;

/**
 * Counts the occurrences of one vCard property: index is 1 for the first, and each reset moves
 * it to the next.
 */
class PropertyGroup {
   public int index = 1;

   public void reset() {
      this.index++;
   }
}
