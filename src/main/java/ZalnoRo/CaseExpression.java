package ZalnoRo;

import java.util.List;

/**
 * CASE WHEN condition THEN value ... [ELSE value] END.
 */
public class CaseExpression implements ValueVisitor {
   private final List<Expression[]> branches;
   private final Expression otherwise;

   /**
    * Each branch is {condition, value}; otherwise may be null.
    */
   public CaseExpression(List<Expression[]> branches, Expression otherwise) {
      this.branches = branches;
      this.otherwise = otherwise;
   }

   public List<Expression[]> getBranches() {
      return this.branches;
   }

   public Expression getOtherwise() {
      return this.otherwise;
   }
}
