package ZalnoRo;

/**
 * Visits the nodes of a statement.
 */
public interface NodeVisitor {
   void visit(StatementNode statement) throws CollectorException;

   void visit(ExpressionVisitor statement) throws CollectorException;

   void visit(ValueVisitor value) throws CollectorException;

   void visit(TableRef condition) throws CollectorException;
}
