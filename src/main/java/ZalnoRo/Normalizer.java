package ZalnoRo;

import java.util.List;

/**
 * A pass that brings a query to a normal form; problems that don't stop it go to warnings.
 */
public abstract class Normalizer {
   protected final Normalizer owner;
   protected final List<Exception> warnings;

   protected Normalizer(Normalizer owner, List<Exception> warnings) {
      this.owner = owner;
      this.warnings = warnings;
   }

   public abstract void normalize(ExpressionVisitor statement, SchemaProvider metadata) throws Exception;
}
