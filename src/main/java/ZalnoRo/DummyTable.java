package ZalnoRo;

/**
 * A table node that no table stands behind: it only takes part in a walk of the statement,
 * seeing the statements it accepts.
 */
public abstract class DummyTable {
   private final TableType type;
   private final String name;

   protected DummyTable(TableType type, String name) {
      this.type = type;
      this.name = name;
   }

   public TableType getType() {
      return this.type;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Shows the statement to this node when it accepts it.
    */
   public void walk(ExpressionVisitor statement) {
      if (this.accepts(statement)) {
         this.visit(statement);
      }
   }

   protected abstract void visit(ExpressionVisitor statement);

   protected abstract boolean accepts(ExpressionVisitor statement);
}
