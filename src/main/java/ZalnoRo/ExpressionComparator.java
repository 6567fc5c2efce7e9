package ZalnoRo;

/**
 * Compares the shape of two expressions.
 */
public class ExpressionComparator {
   /**
    * Whether the two are the same kind of node over the same text.
    */
   public static boolean sameStructure(Expression a, Expression b, ExecutionContext context) {
      return a != null && b != null && a.getClass() == b.getClass() && String.valueOf(a).equals(String.valueOf(b));
   }
}
