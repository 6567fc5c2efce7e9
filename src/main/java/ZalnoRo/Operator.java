package ZalnoRo;

/**
 * The operators of a comparison.
 */
public enum Operator {
   EQUAL("="),
   NOT_EQUAL("<>"),
   BIGGER(">"),
   BIGGER_EQUAL(">="),
   SMALLER("<"),
   SMALLER_EQUAL("<="),
   IN("IN"),
   NOT_IN("NOT IN"),
   CONTAINS("CONTAINS"),
   LIKE("LIKE"),
   IS("IS"),
   IS_NOT("IS NOT");

   private final String text;

   Operator(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      return this.text;
   }
}
