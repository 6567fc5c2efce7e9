package ZalnoRo;

import java.util.List;

/**
 * Runs a normalizer over the queries nested in a statement: subqueries of its FROM and of its
 * conditions.
 */
public class NormalizerVisitor implements NodeVisitor {
   private final Normalizer normalizer;
   private final List<Exception> warnings;
   private final SchemaProvider metadata;

   public NormalizerVisitor(Normalizer normalizer, List<Exception> warnings, SchemaProvider metadata) {
      this.normalizer = normalizer;
      this.warnings = warnings;
      this.metadata = metadata;
   }

   private void normalize(QueryBlock query) {
      try {
         this.normalizer.normalize(query, this.metadata);
      } catch (Exception e) {
         this.warnings.add(e);
      }
   }

   @Override
   public void visit(StatementNode table) {
      if (table.isSubquery()) {
         this.normalize(table.getQuery());
      }
   }

   @Override
   public void visit(ExpressionVisitor statement) {
   }

   @Override
   public void visit(ValueVisitor value) {
   }

   @Override
   public void visit(TableRef condition) {
      if (condition instanceof SubqueryRef) {
         this.normalize(((SubqueryRef)condition).getQuery());
      } else if (condition instanceof BinaryPredicate && ((BinaryPredicate)condition).getRight() instanceof SubqueryExpression) {
         this.normalize(((SubqueryExpression)((BinaryPredicate)condition).getRight()).getQuery());
      }
   }
}
