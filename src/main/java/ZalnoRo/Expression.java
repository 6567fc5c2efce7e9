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

   /**
    * Whether the expression is, or sits in, an aggregate; the plan's columns ask their owner.
    */
   default boolean isAggregate() {
      return false;
   }

   default boolean isGrouped() {
      return false;
   }

   default boolean isSorted() {
      return false;
   }

   default boolean isWindowed() {
      return false;
   }

   default boolean isNegated() {
      return false;
   }

   default boolean isDistinct() {
      return false;
   }

   default boolean isNested() {
      return false;
   }

   /**
    * Tells the expression which row of its rows is being evaluated.
    */
   default void setRowIndex(int index) {
   }

   default String getDisplayName() {
      return this.toString();
   }
}
