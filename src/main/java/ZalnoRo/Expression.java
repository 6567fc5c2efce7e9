package ZalnoRo;

/**
 * A node of a parsed statement that stands for a value or a condition.
 */
public interface Expression {
   default boolean isConstant() {
      return false;
   }

   default ConstantValue getConstant() {
      return null;
   }
}
