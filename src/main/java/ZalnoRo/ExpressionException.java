package ZalnoRo;

/**
 * An error in a formula, at a 1-based position of its text.
 */
public class ExpressionException extends Exception {
   private final int position;

   public ExpressionException(int position, String message) {
      super(message);
      this.position = position;
   }

   public int getPosition() {
      return this.position;
   }
}
