package ZalnoRo;

/**
 * A node of a statement as written: a column reference or a constant.
 */
public interface SyntaxNode extends Expression {
   /**
    * The constant the node stands for.
    */
   Literal getLiteral();
}
