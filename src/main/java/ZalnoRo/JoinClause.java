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
}
