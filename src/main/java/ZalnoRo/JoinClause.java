package ZalnoRo;

/**
 * A table joined with a type and an ON condition; the next join follows in the chain.
 */
public class JoinClause implements JoinNode, JoinItem {
   private final JoinType joinType;
   private final StatementNode table;
   private final Expression condition;
   private JoinClause next;

   public JoinClause(JoinType joinType, StatementNode table, Expression condition) {
      this.joinType = joinType;
      this.table = table;
      this.condition = condition;
   }

   @Override
   public JoinType getJoinType() {
      return this.joinType;
   }

   @Override
   public StatementNode getTable() {
      return this.table;
   }

   public Expression getCondition() {
      return this.condition;
   }

   @Override
   public JoinClause getNext() {
      return this.next;
   }

   public void setNext(JoinClause next) {
      this.next = next;
   }

   /**
    * The literal that the ON condition sets the expression equal to ("x = 'a'" either way round,
    * among conditions joined by AND); references match by name, ignoring case and table.
    */
   @Override
   public Value findValue(ValueVisitor expression) {
      return findValue(this.condition, expression);
   }

   private static Value findValue(Expression condition, ValueVisitor expression) {
      if (condition instanceof LogicalExpression && ((LogicalExpression)condition).getOperator() == LogicalOperator.And) {
         Value left = findValue(((LogicalExpression)condition).getLeft(), expression);
         return left != null ? left : findValue(((LogicalExpression)condition).getRight(), expression);
      }
      if (!(condition instanceof BinaryPredicate) || ((BinaryPredicate)condition).getOperator() != Operator.EQUAL) {
         return null;
      }
      BinaryPredicate equal = (BinaryPredicate)condition;
      Expression other = same(equal.getLeft(), expression) ? equal.getRight() : same(equal.getRight(), expression) ? equal.getLeft() : null;
      if (!(other instanceof Literal)) {
         return null;
      }
      Literal literal = (Literal)other;
      return new LiteralValue(literal.getValue(), String.valueOf(expression), literal.getTypeCode(), false);
   }

   private static boolean same(Expression node, ValueVisitor expression) {
      if (node instanceof ColumnReference && expression instanceof ColumnReference) {
         return Strings.equalsIgnoreCase(((ColumnReference)node).getName(), ((ColumnReference)expression).getName());
      }
      return node == expression;
   }
}
