package ZalnoRo;

import java.util.List;

/**
 * Hands errors collected before a statement ran to that statement: they become its warnings.
 */
public class ExceptionVisitor {
   private final Object owner;
   private final List<Exception> errors;

   public ExceptionVisitor(Object owner, List<Exception> errors) {
      this.owner = owner;
      this.errors = errors;
   }

   /**
    * Adds the collected errors to the statement's warnings.
    */
   public void b(ExpressionVisitor statement, Object unused) {
      if (statement instanceof QueryBlock && this.errors != null) {
         ((QueryBlock)statement).getWarnings().addAll(this.errors);
      }
   }
}
