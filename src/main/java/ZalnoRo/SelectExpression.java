package ZalnoRo;

/**
 * An item of a select list.
 */
public interface SelectExpression extends ValueVisitor {
   String getName();

   default String getFunctionId() {
      return this.getName() == null ? null : this.getName().toUpperCase();
   }
}
