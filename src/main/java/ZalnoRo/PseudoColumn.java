package ZalnoRo;

/**
 * A column of a system table that takes an argument rather than giving a value.
 */
public class PseudoColumn {
   private final String name;

   public PseudoColumn(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }
}
