package ZalnoRo;

/**
 * A link of a table's chain of joins.
 */
public interface JoinItem {
   StatementNode getTable();

   JoinItem getNext();

   /**
    * The value the join sets the expression to, or null.
    */
   Value findValue(ValueVisitor expression);
}
