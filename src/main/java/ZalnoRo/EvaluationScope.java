package ZalnoRo;

/**
 * Something that visits the columns of a plan in turn.
 */
public interface EvaluationScope {
   void visit(SelectColumn column);
}
