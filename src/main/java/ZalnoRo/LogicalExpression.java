package ZalnoRo;

/**
 * Two conditions joined by a logical operator.
 */
public interface LogicalExpression extends TableRef {
   Expression getLeft();

   Expression getRight();

   LogicalOperator getOperator();
}
