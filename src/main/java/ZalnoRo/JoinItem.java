package ZalnoRo;

/**
 * A link of a table's chain of joins.
 */
public interface JoinItem {
   StatementNode getTable();

   JoinItem getNext();
}
