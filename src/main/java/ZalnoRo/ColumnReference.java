package ZalnoRo;

/**
 * A reference by name, to a column or a parameter, with an optional alias and owning table.
 */
public class ColumnReference implements Reference, SqlExpression, SyntaxNode {
   private final StatementNode owner;
   private final String name;
   private final String alias;
   private final int flags;

   public ColumnReference(StatementNode owner, String name, String alias, int flags) {
      this.owner = owner;
      this.name = name;
      this.alias = alias;
      this.flags = flags;
   }

   public ColumnReference(String name) {
      this(null, name, null, 0);
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public String getColumn() {
      return this.name;
   }

   @Override
   public StatementNode getOwner() {
      return this.owner;
   }

   @Override
   public String getAliasName() {
      return this.alias;
   }

   @Override
   public int getFlags() {
      return this.flags;
   }

   /**
    * A reference stands for no constant.
    */
   @Override
   public Literal getLiteral() {
      return null;
   }

   @Override
   public String toString() {
      return (this.owner == null ? "" : this.owner.getAlias() + ".") + this.name;
   }
}
