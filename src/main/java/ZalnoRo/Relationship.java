package ZalnoRo;

/**
 * A link from a column to another that it depends on.
 */
public class Relationship {
   private final SelectColumn target;

   public Relationship(SelectColumn target) {
      this.target = target;
   }

   public SelectColumn getTarget() {
      return this.target;
   }
}
